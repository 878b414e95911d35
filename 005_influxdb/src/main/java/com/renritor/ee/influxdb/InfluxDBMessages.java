/*
 * Supplies the localized strings for the InfluxDB connection page; when the class loads, the
 * static initializer fills every public String field from the resource bundle.
 */
package com.renritor.ee.influxdb;

import org.eclipse.osgi.util.NLS;

public class InfluxDBMessages extends NLS {
	/**
	 * Base name of the properties bundle that NLS looks up.
	 */
	private static final String BUNDLE_NAME = "com.renritor.ee.influxdb.InfluxDBResources"; //$NON-NLS-1$

	/**
	 * NLS matches each field name to a key in the bundle, so renaming a field means renaming its
	 * key too.
	 */
	public static String connection_page_checkbox_tip_use_ssl;
	public static String connection_page_checkbox_use_ssl;
	public static String connection_page_control_group_misc;
	public static String connection_page_control_group_security;
	public static String connection_page_control_group_server;
	public static String connection_page_label_combo_default_consistency_level;
	public static String connection_page_label_combo_tip_consistency_level;
	public static String connection_page_label_text_database;
	public static String connection_page_label_text_host;
	public static String connection_page_label_text_password;
	public static String connection_page_label_text_port;
	public static String connection_page_label_text_user_name;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, InfluxDBMessages.class);
	}

	/**
	 * Private so the class stays a holder of static fields.
	 */
	private InfluxDBMessages() {
	}
}
