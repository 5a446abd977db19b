/*
 * Texture index values for LineItem.mTextureIndex. NON_TEXTURE is -1, the same value LineItem
 * stores until a texture is set.
 */
package com.bridevex.minimap.data;

public class LineTexture {
	public static final int NON_TEXTURE = -1;// 不带纹理

	public static final int GRAYTEXTURE_INDEX = 0;// 灰色的索引（和默认一样）

	public static final int BLUETEXTURE_INDEX = 1; // 蓝色的

	public static final int WHITETEXTURE_INDEX = 2; // 白色的

	public static final int REDTEXTURE_INDEX = 3;// 红色的

	public static final int YELLOWTEXTURE_INDEX = 4;// 黄色的

	public static final int GREENTEXTURE_INDEX = 5;// 绿色的
}
