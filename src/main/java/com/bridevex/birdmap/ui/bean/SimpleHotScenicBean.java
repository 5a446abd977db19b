package com.bridevex.birdmap.ui.bean;

import java.io.Serializable;

/**
 * One managed point of a scenic area inside HotScenicBean's list. Nothing reads its fields yet.
 */
public class SimpleHotScenicBean implements Serializable {
}
