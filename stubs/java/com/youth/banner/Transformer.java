// Stand-in for the banner library's Transformer (com.youth.banner, not served): the named page-change
// effects a Banner can be given. This stand-in switches pages with a fade, whichever is chosen.
package com.youth.banner;

public class Transformer {
    public static final Transformer a = new Transformer();
    public static final Transformer b = new Transformer();
    public static final Transformer c = new Transformer();
    public static final Transformer d = new Transformer();
    public static final Transformer e = new Transformer();
    public static final Transformer f = new Transformer();
    public static final Transformer g = new Transformer();
}
