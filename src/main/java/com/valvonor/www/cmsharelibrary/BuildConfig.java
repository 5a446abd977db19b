package com.valvonor.www.cmsharelibrary;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
