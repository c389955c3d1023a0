/*
 * Mutable record of one ad attempt: source, format, unit id, price, state and error, filled
 * through setters that return this so calls can be chained.
 */
package unnamed;

import java.math.BigDecimal;

public class AdResult {
	private AdSource source;
	private AdErrorType error;
	private AdEvent state;
	private AdFormat format;
	private String adUnitId;
	private BigDecimal price;
	
	public AdResult(AdSource source, AdFormat format, String adUnitId) {
		this.source = source;
		this.format = format;
		this.adUnitId = adUnitId;
	}
	
	public AdResult setPrice(BigDecimal price) {
		this.price = price;
		return this;
	}
	
	public AdResult setState(AdEvent state) {
		this.state = state;
		return this;
	}
	
	/**
	 * Recording an error also forces state to ERROR, which overwrites any state set earlier.
	 */
	public AdResult setError(AdErrorType error) {
		this.error = error;
		this.state = AdEvent.ERROR;
		return this;
	}
}
