package com.tencent.ysdkshell;

public final class R {
    public static final class id extends com.tencent.tmgp.sssf37.R.id {
    }

    public static final class string extends com.tencent.tmgp.sssf37.R.string {
    }

    public static final class integer extends com.tencent.tmgp.sssf37.R.integer {
    }

    public static final class layout extends com.tencent.tmgp.sssf37.R.layout {
    }

    public static final class color extends com.tencent.tmgp.sssf37.R.color {

    }

    public static final class dimen extends com.tencent.tmgp.sssf37.R.dimen {

    }

    public static final class attr extends com.tencent.tmgp.sssf37.R.attr {

    }

    public static final class style extends com.tencent.tmgp.sssf37.R.style {

    }

    public static final class mipmap extends com.tencent.tmgp.sssf37.R.mipmap {
    }

    public static final class drawable extends com.tencent.tmgp.sssf37.R.drawable {
    }

    public static final class array extends com.tencent.tmgp.sssf37.R.array {
    }

    public static final class anim extends com.tencent.tmgp.sssf37.R.anim {
    }

    public static final class xml extends com.tencent.tmgp.sssf37.R.xml {
    }

    public static final class styleable extends com.tencent.tmgp.sssf37.R.styleable {
    }
}
