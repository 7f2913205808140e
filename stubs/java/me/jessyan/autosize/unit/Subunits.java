// Stand-in for AutoSize (me.jessyan.autosize): the subunits it can adapt.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
