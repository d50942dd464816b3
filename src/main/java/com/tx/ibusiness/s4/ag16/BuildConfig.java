package com.tx.ibusiness.s4.ag16;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
