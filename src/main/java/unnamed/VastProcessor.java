/*
 * Turns VAST XML text into a validated Ad through three checks, each raising VastException on
 * failure: parsing via XmlTools, rejecting a nobanner root element, and VastValidator with the
 * supplied model builder.
 */
package unnamed;

import org.w3c.dom.Document;

public final class VastProcessor {
    private VastModelBuilder modelBuilder;

    public VastProcessor(VastModelBuilder modelBuilder) {
        this.modelBuilder = modelBuilder;
    }

    public Ad parse(final String source, Long requestId) throws VastException {
        Logger.verbose("VASTProcessor", Logger.formatRequestId(requestId) + "XML Processing started...");

        Document document = XmlTools.parseXml(source, requestId);

        if (document == null)
            throw new VastException("VASTProcessor", AdErrorType.ERROR_XML_PARSE);

        String documentModule = document.getDocumentElement().getTagName();
        // A nobanner root is an empty reply, not a malformed one; VastRequestTask treats it as no
        // fill.
        if (documentModule.equals("nobanner"))
            throw new VastException("VASTProcessor", AdErrorType.ERROR_NO_BANNER);

        Ad ad = new Ad(document, requestId);
        boolean validationPassed = VastValidator.validate(ad, modelBuilder, requestId);

        if (!validationPassed)
            throw new VastException("VASTProcessor", AdErrorType.ERROR_POST_VALIDATION);

        return ad;
    }
}
