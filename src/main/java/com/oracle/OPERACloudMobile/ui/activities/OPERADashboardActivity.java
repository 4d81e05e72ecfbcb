package com.oracle.OPERACloudMobile.ui.activities;

/**
 * The main screen opened once the EULA is accepted: the web wrapper.
 */
public class OPERADashboardActivity extends OPERAWrapperActivity {
}
