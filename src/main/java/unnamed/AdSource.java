/*
 * The origins an ad result can come from, stored as AdResult.source.
 */
package unnamed;

public enum AdSource {
	EVRIVIA_DIRECT,
	EVRIVIA_NETWORK,
	MOPUB
}
