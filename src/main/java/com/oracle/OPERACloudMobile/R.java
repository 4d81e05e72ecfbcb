package com.oracle.OPERACloudMobile;

public final class R {
	public static final class attr {
		public static final int exampleColor=0x7f010002;
		public static final int exampleDimension=0x7f010001;
		public static final int exampleDrawable=0x7f010003;
		public static final int exampleString=0x7f010000;
		public static final int title=0x7f010004;
	}
	public static final class array {
		public static final int message_handler_classes=0x7f080000;
		public static final int mtablet_swiper_classes=0x7f080001;
		public static final int mtablet_swiper_names=0x7f080002;
		public static final int pref_example_list_titles=0x7f080003;
		public static final int pref_example_list_values=0x7f080004;
		public static final int pref_sync_frequency_titles=0x7f080005;
		public static final int pref_sync_frequency_values=0x7f080006;
		public static final int swiper_classes=0x7f080007;
		public static final int swiper_names=0x7f080008;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070000;
		public static final int activity_vertical_margin=0x7f070001;
		public static final int navigation_drawer_width=0x7f070002;
	}
	public static final class drawable {
		public static final int bg=0x7f020000;
		public static final int drawer_shadow=0x7f020001;
		public static final int ic_drawer=0x7f020002;
		public static final int ic_info_black_24dp=0x7f020003;
		public static final int ic_notifications_black_24dp=0x7f020004;
		public static final int ic_sync_black_24dp=0x7f020005;
		public static final int opera9_settings=0x7f020006;
		public static final int runreport=0x7f020007;
	}
	public static final class id {
		public static final int action_example=0x7f09001d;
		public static final int action_settings=0x7f09001c;
		public static final int btnAgree=0x7f090008;
		public static final int btnCancel=0x7f090016;
		public static final int btnClear=0x7f09001a;
		public static final int btnDisagree=0x7f090007;
		public static final int btnNext=0x7f090017;
		public static final int btnSave=0x7f09001b;
		public static final int config_menu=0x7f090000;
		public static final int container=0x7f090003;
		public static final int drawer_layout=0x7f090002;
		public static final int eulaBtn=0x7f09000e;
		public static final int eulaTV=0x7f090006;
		public static final int external_window_WV=0x7f09000f;
		public static final int fragment_content=0x7f09000c;
		public static final int image_view=0x7f090010;
		public static final int layoutContainer=0x7f090009;
		public static final int linearLayout1=0x7f090014;
		public static final int navigation_drawer=0x7f090004;
		public static final int privacy_policyBtn=0x7f09000d;
		public static final int privacy_policy_WV=0x7f090011;
		public static final int progress1=0x7f09000b;
		public static final int scrollView1=0x7f090013;
		public static final int sigWebView=0x7f090015;
		public static final int signatureFragment=0x7f090012;
		public static final int signatureView=0x7f090019;
		public static final int signatureViewFragment=0x7f090018;
		public static final int textAreaScroller=0x7f090005;
		public static final int webView=0x7f09000a;
		public static final int welcome_text=0x7f090001;
	}
	public static final class layout {
		public static final int activity_opera_dashboard=0x7f040000;
		public static final int activity_opera_eula=0x7f040001;
		public static final int activity_opera_wrapper=0x7f040002;
		public static final int drawer_main=0x7f040003;
		public static final int fragment_about=0x7f040004;
		public static final int fragment_eula=0x7f040005;
		public static final int fragment_external_window=0x7f040006;
		public static final int fragment_main=0x7f040007;
		public static final int fragment_privacy_policy=0x7f040008;
		public static final int fragment_signature_capture=0x7f040009;
		public static final int fragment_signature_capture_view=0x7f04000a;
		public static final int view_signature=0x7f04000b;
		public static final int view_signature_capture=0x7f04000c;
	}
	public static final class menu {
		public static final int global=0x7f0c0000;
		public static final int main=0x7f0c0001;
		public static final int menu=0x7f0c0002;
	}
	public static final class mipmap {
		public static final int ic_launcher=0x7f030000;
	}
	public static final class raw {
		public static final int umcfg422=0x7f060000;
	}
	public static final class string {
		public static final int about_notice=0x7f0a0000;
		public static final int action_example=0x7f0a0001;
		public static final int action_settings=0x7f0a0002;
		public static final int app_name=0x7f0a0003;
		public static final int app_version=0x7f0a0004;
		public static final int copyright_notice=0x7f0a0005;
		public static final int device_connected=0x7f0a0006;
		public static final int device_disconnected=0x7f0a0007;
		public static final int hello_blank_fragment=0x7f0a0008;
		public static final int navigation_drawer_close=0x7f0a0009;
		public static final int navigation_drawer_open=0x7f0a000a;
		public static final int no_btn=0x7f0a000b;
		public static final int pref_cat_misc=0x7f0a000c;
		public static final int pref_cat_swiper=0x7f0a000d;
		public static final int pref_cat_url=0x7f0a000e;
		public static final int pref_client_id=0x7f0a000f;
		public static final int pref_client_id_desc=0x7f0a0010;
		public static final int pref_client_id_key=0x7f0a0011;
		public static final int pref_default_display_name=0x7f0a0012;
		public static final int pref_description_social_recommendations=0x7f0a0013;
		public static final int pref_eula_accepted=0x7f0a0014;
		public static final int pref_header_data_sync=0x7f0a0015;
		public static final int pref_header_general=0x7f0a0016;
		public static final int pref_header_notifications=0x7f0a0017;
		public static final int pref_ringtone_silent=0x7f0a0018;
		public static final int pref_server=0x7f0a0019;
		public static final int pref_server_desc=0x7f0a001a;
		public static final int pref_server_key=0x7f0a001b;
		public static final int pref_sff=0x7f0a001c;
		public static final int pref_smallFormFactor_desc=0x7f0a001d;
		public static final int pref_smallFormFactor_key=0x7f0a001e;
		public static final int pref_ssl=0x7f0a001f;
		public static final int pref_ssl_desc=0x7f0a0020;
		public static final int pref_ssl_key=0x7f0a0021;
		public static final int pref_swiper=0x7f0a0022;
		public static final int pref_swiper_desc=0x7f0a0023;
		public static final int pref_swiper_key=0x7f0a0024;
		public static final int pref_title_add_friends_to_messages=0x7f0a0025;
		public static final int pref_title_display_name=0x7f0a0026;
		public static final int pref_title_new_message_notifications=0x7f0a0027;
		public static final int pref_title_ringtone=0x7f0a0028;
		public static final int pref_title_social_recommendations=0x7f0a0029;
		public static final int pref_title_sync_frequency=0x7f0a002a;
		public static final int pref_title_system_sync_settings=0x7f0a002b;
		public static final int pref_title_vibrate=0x7f0a002c;
		public static final int pref_workstation_id=0x7f0a002d;
		public static final int pref_workstation_id_key=0x7f0a002e;
		public static final int privacy_policy_url=0x7f0a002f;
		public static final int settings=0x7f0a0030;
		public static final int signature_capture_title=0x7f0a0031;
		public static final int swipe_prompt_cancel_btn=0x7f0a0032;
		public static final int swipe_prompt_message=0x7f0a0033;
		public static final int swipe_prompt_title=0x7f0a0034;
		public static final int swipe_timeout_prompt_message=0x7f0a0035;
		public static final int swipe_timeout_prompt_title=0x7f0a0036;
		public static final int swiper_restart=0x7f0a0037;
		public static final int title_activity_main=0x7f0a0038;
		public static final int title_activity_operasettings=0x7f0a0039;
		public static final int title_activity_settings=0x7f0a003a;
		public static final int title_section1=0x7f0a003b;
		public static final int title_section2=0x7f0a003c;
		public static final int title_section3=0x7f0a003d;
		public static final int title_section4=0x7f0a003e;
		public static final int url_default_app_name=0x7f0a003f;
		public static final int url_default_app_target=0x7f0a0040;
		public static final int yes_btn=0x7f0a0041;
	}
	public static final class style {
		public static final int CodeFont=0x7f0b0000;
		public static final int altaTheme=0x7f0b0001;
	}
	public static final class styleable {
		public static final int[] CaptureSignatureView=new int[]{0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003};
		public static final int CaptureSignatureView_exampleColor=2;
		public static final int CaptureSignatureView_exampleDimension=1;
		public static final int CaptureSignatureView_exampleDrawable=3;
		public static final int CaptureSignatureView_exampleString=0;
		public static final int[] SignatureView=new int[]{0x7f010004};
		public static final int SignatureView_title=0;
	}
	public static final class xml {
		public static final int preferences=0x7f050000;
		public static final int progress1=0x7f050001;
	}
}
