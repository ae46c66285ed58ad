package com.beldeno.workit;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
