package com.pelbetec.push;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
