/*
 * Pairs each vendor encryption scheme with a fixed code string; None has a null code, which
 * getVendorCode returns unchanged.
 */
package com.oracle.OPERACloudMobile.swipe;

public enum VendorEncryptionScheme {
	/** No vendor code */
	None(null),
	MagtekUsingMagtekV1("01"),
	IngenicoUsingMagtekV1("11"),
	Equinox("22"),
	IDTECH("34");

	private String vendorCode;

	private VendorEncryptionScheme(String code) {
		vendorCode = code;
	}

	public String getVendorCode() {
		return vendorCode;
	}
}
