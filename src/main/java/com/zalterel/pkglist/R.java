package com.zalterel.pkglist;

public final class R {
    private R() {}
}
