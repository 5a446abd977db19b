/*
 * Mutable memory of the voice prompter with no logic beyond two resets. Fields starting at -1 mean
 * nothing has been recorded yet, the others start at 0 or false; reset clears only the
 * text-building positions and has* flags, while clear also restores every other field to those
 * initial values and drops lastCodes.
 */
package com.jalnovio.navi.voice;

/**
 * What the prompter has already said: the last codes, cursors and indexes of played prompts and
 * the positions of road-kind words in the text being built, so that nothing is repeated.
 */
public class PromptState {
	public int altCode;
	public int altCursor;
	public int arrivalIndex = -1;
	public int codeCount;
	public int currentRoadIndex;
	public int cursor;
	public int exitPos;
	public int extraPos;
	public int guideCode;
	public int guideGroup;
	public int highwayPos;
	public int hintCursor;
	public int hintRemain;
	public int junctionPos;
	public int laneGuideCursor;
	/**
	 * The last* fields, like arrivalIndex, skippedIndex and stepIndex, start at -1 because 0 can
	 * be a real index or code; clear repeats these -1 values, so a field added here needs its
	 * initial value repeated there too.
	 */
	public int lastCode = -1;
	public int lastCursor = -1;
	public int lastDistance = -1;
	public int lastMarkerId = -1;
	public int lastNaviStateId = -1;
	public int lastNextIndex = -1;
	public int lastPromptCode = -1;
	public int lastPromptIndex = -1;
	public int lastPromptType = -1;
	public int lastRoadIndex = -1;
	public int lastSegmentId = -1;
	public int lastSoundCode = -1;
	public int lastSoundType = -1;
	public int lastTurnIndex = -1;
	public int lastType = -1;
	public int mainCode;
	public int mainDistance;
	public int passedCount;
	public int promptIndex;
	public int rampPos;
	public int roadIndex;
	public int separatorPos;
	public int sideRoadPos;
	public int skippedIndex = -1;
	public int skippedSoundCode;
	public int sourceCode;
	public int speedHintCursor;
	public int stateByte;
	public int stepIndex = -1;
	public int tunnelMark;
	public int turnHintCursor;
	public int typeCode;
	public int zoneIndex;
	public boolean active;
	public boolean announced;
	public boolean hasExit;
	public boolean hasHighway;
	public boolean hasJunction;
	public boolean hasRamp;
	public boolean hasSeparator;
	public boolean hasSideRoad;
	public boolean helpPointAnnounced;
	public boolean hintActive;
	public boolean played;
	public boolean specialPlayed;
	/**
	 * Null until the prompter sets it; clear drops the array instead of emptying it, so readers
	 * must handle null.
	 */
	public int[] lastCodes;

	/** Forgets the positions and flags of the text being built. */
	public void reset() {
		exitPos = 0;
		extraPos = 0;
		highwayPos = 0;
		junctionPos = 0;
		rampPos = 0;
		separatorPos = 0;
		sideRoadPos = 0;
		hasExit = false;
		hasHighway = false;
		hasJunction = false;
		hasRamp = false;
		hasSeparator = false;
		hasSideRoad = false;
	}

	/** Forgets everything said, as at the start of a route. */
	public void clear() {
		// Calling reset first keeps the text positions and has* flags cleared in one place only,
		// so both methods stay in step.
		reset();
		altCode = 0;
		altCursor = 0;
		arrivalIndex = -1;
		codeCount = 0;
		currentRoadIndex = 0;
		cursor = 0;
		guideCode = 0;
		guideGroup = 0;
		hintCursor = 0;
		hintRemain = 0;
		laneGuideCursor = 0;
		lastCode = -1;
		lastCursor = -1;
		lastDistance = -1;
		lastMarkerId = -1;
		lastNaviStateId = -1;
		lastNextIndex = -1;
		lastPromptCode = -1;
		lastPromptIndex = -1;
		lastPromptType = -1;
		lastRoadIndex = -1;
		lastSegmentId = -1;
		lastSoundCode = -1;
		lastSoundType = -1;
		lastTurnIndex = -1;
		lastType = -1;
		mainCode = 0;
		mainDistance = 0;
		passedCount = 0;
		promptIndex = 0;
		roadIndex = 0;
		skippedIndex = -1;
		skippedSoundCode = 0;
		sourceCode = 0;
		speedHintCursor = 0;
		stateByte = 0;
		stepIndex = -1;
		tunnelMark = 0;
		turnHintCursor = 0;
		typeCode = 0;
		zoneIndex = 0;
		active = false;
		announced = false;
		helpPointAnnounced = false;
		hintActive = false;
		played = false;
		specialPlayed = false;
		lastCodes = null;
	}
}
