package com.mobile.shnarped;

public final class Manifest
{
	public static final class permission
	{
		/**
		 * Permission string for messages sent to this package.
		 */
		public static final String C2D_MESSAGE = "com.mobile.shnarped.permission.C2D_MESSAGE";
	}
}
