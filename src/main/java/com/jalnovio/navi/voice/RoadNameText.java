package com.jalnovio.navi.voice;

/**
 * Makes road names speakable: route numbers are read digit by digit ("G4" as "G 4"), brackets are
 * dropped, and an empty name reads as the unnamed road.
 */
public final class RoadNameText {
	private static final RoadNameText INSTANCE = new RoadNameText();
	private static final String UNNAMED = "无名道路";

	private RoadNameText() {
	}

	public static RoadNameText getInstance() {
		return INSTANCE;
	}

	public boolean isKnownName(String name) {
		return name != null && name.trim().length() > 0 && !UNNAMED.equals(name.trim());
	}

	/** The name as spoken; for a destination an empty name reads as "目的地". */
	public String convert(String name, boolean destination) {
		if (name == null || name.trim().length() == 0) {
			return destination ? "目的地" : UNNAMED;
		}
		return toSpeechText(name, false);
	}

	public String toSpeechText(String text, boolean keepBrackets) {
		if (text == null) {
			return null;
		}
		String t = keepBrackets ? text : text.replaceAll("[（(].*?[）)]", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			boolean split = i > 0 && Character.isDigit(c) && Character.isLetter(t.charAt(i - 1))
					&& t.charAt(i - 1) < 128;
			if (split) {
				sb.append(' ');
			}
			sb.append(c);
		}
		return sb.toString().trim();
	}
}
