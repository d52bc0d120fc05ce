package com.brivitra.patientengagement.core;

public final class BuildConfig {
}
