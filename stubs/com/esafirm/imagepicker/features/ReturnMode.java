// Stand-in for the esafirm image picker's return modes, which no served package gives here.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
