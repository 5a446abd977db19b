/*
 * Holds one icon path as SVG-style text and builds the android Path on the first getPath, then
 * caches it. parse splits the text into tokens and walks them command by command, tracking the
 * current point and the start of the subpath.
 */
package com.melridex.mbsmap;

import android.graphics.Path;

/**
 * One path of an icon in SVG path syntax (M, L, H, V, C, Q, Z, absolute and relative).
 */
final class IconPath {
	final IconInfo owner;
	String style;
	String pathData;
	private Path path;

	IconPath(IconInfo owner) {
		this.owner = owner;
	}

	/**
	 * The same cached Path is returned on every later call; drawIcon copies it before transforming
	 * it.
	 */
	Path getPath() {
		if (path == null) {
			path = parse(pathData);
		}
		return path;
	}

	private static Path parse(String d) {
		Path p = new Path();
		// Letters get spaces around them, commas become spaces, and a minus after a digit starts a
		// new number: "M10-5L3,4" becomes M, 10, -5, L, 3, 4.
		String[] tokens = d.replaceAll("([A-Za-z])", " $1 ").replace(',', ' ').replaceAll("(\\d)-", "$1 -").trim().split("\\s+");
		float x = 0, y = 0, startX = 0, startY = 0;
		char cmd = 'M';
		int i = 0;
		while (i < tokens.length) {
			if (tokens[i].isEmpty()) {
				i++;
				continue;
			}
			// A number with no letter before it repeats the last command.
			if (Character.isLetter(tokens[i].charAt(0))) {
				cmd = tokens[i++].charAt(0);
			}
			boolean rel = Character.isLowerCase(cmd);
			// Lowercase commands are offsets from the current point.
			float ox = rel ? x : 0, oy = rel ? y : 0;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				x = ox + f(tokens[i++]);
				y = oy + f(tokens[i++]);
				p.moveTo(x, y);
				startX = x;
				startY = y;
				// Further coordinate pairs after a move are drawn as lines.
				cmd = rel ? 'l' : 'L';
				break;
			case 'L':
				x = ox + f(tokens[i++]);
				y = oy + f(tokens[i++]);
				p.lineTo(x, y);
				break;
			case 'H':
				x = ox + f(tokens[i++]);
				p.lineTo(x, y);
				break;
			case 'V':
				y = oy + f(tokens[i++]);
				p.lineTo(x, y);
				break;
			case 'C':
				float c1x = ox + f(tokens[i++]), c1y = oy + f(tokens[i++]), c2x = ox + f(tokens[i++]), c2y = oy + f(tokens[i++]);
				x = ox + f(tokens[i++]);
				y = oy + f(tokens[i++]);
				p.cubicTo(c1x, c1y, c2x, c2y, x, y);
				break;
			case 'Q':
				float qx = ox + f(tokens[i++]), qy = oy + f(tokens[i++]);
				x = ox + f(tokens[i++]);
				y = oy + f(tokens[i++]);
				p.quadTo(qx, qy, x, y);
				break;
			case 'Z':
				p.close();
				// After a close the current point returns to the subpath start, so following
				// relative commands count from there.
				x = startX;
				y = startY;
				cmd = rel ? 'm' : 'M';
				break;
			default:
				// An unsupported command skips one token at a time until the next letter.
				i++;
				break;
			}
		}
		return p;
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}
}
