package com.calvilio.shortnotes;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
