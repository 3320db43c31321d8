package com.selmeria.appdrawer;

// @info the theme used by the settings screen.
public class SampleList {
	public static int THEME = R.style.Sherlock___Theme;
}
