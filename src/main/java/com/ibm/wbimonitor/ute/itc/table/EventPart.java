package com.ibm.wbimonitor.ute.itc.table;

/**
 * An event part of an inbound event, with the XSD elements that the model
 * reads from it.
 */
public class EventPart {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String partId;
	private String partName;
	private String partType;
	private String partPath;
	private ExtendedDataElement[] extendedDataElements = new ExtendedDataElement[0];

	/**
	 * Creates the event part.
	 * @param partId the part's id
	 * @param partName the part's name
	 * @param partType the part's type
	 * @param partPath the part's path in the event
	 */
	public EventPart(String partId, String partName, String partType, String partPath) {
		this.partId = partId;
		this.partName = partName;
		this.partType = partType;
		this.partPath = partPath;
	}

	/**
	 * Creates the event part with its XSD elements.
	 * @param partId the part's id
	 * @param partName the part's name
	 * @param partType the part's type
	 * @param partPath the part's path in the event
	 * @param extendedDataElements the XSD elements of the part
	 */
	public EventPart(String partId, String partName, String partType, String partPath, ExtendedDataElement[] extendedDataElements) {
		this(partId, partName, partType, partPath);
		this.extendedDataElements = extendedDataElements;
	}

	/**
	 * @return the part's id
	 */
	public String getPartId() {
		return partId;
	}

	/**
	 * @return the part's name
	 */
	public String getPartName() {
		return partName;
	}

	/**
	 * @return the part's type
	 */
	public String getPartType() {
		return partType;
	}

	/**
	 * @return the part's path in the event
	 */
	public String getPartPath() {
		return partPath;
	}

	/**
	 * @return the XSD elements of the part
	 */
	public ExtendedDataElement[] getExtendedDataElements() {
		return extendedDataElements;
	}

	/**
	 * @param extendedDataElements the XSD elements of the part
	 */
	public void setExtendedDataElements(ExtendedDataElement[] extendedDataElements) {
		this.extendedDataElements = extendedDataElements;
	}
}
