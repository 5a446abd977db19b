/*
 * Holds the mutable per-prompt navigation and playback state that VoicePrompter.buildSound reads
 * and updates; every field is public and is read or written directly by callers. The constructor
 * and reset() both set the index fields to -1 as their "no value" marker. reset() clears only a
 * per-prompt subset, so settings and counters such as volumeLevel, hitCount or priority survive
 * it. VoicePrompter.cancel calls reset() on the last state it built a prompt from.
 */
package com.jalnovio.navi.voice;

import com.jalnovio.navi.route.RouteSummary;

import java.util.ArrayList;

public final class PlaybackState {
    public com.jalnovio.navi.route.RouteFacility facility;
    public java.util.List<Integer> maneuvers;
    public boolean detailOmitted;
    public int extraTipCount;
    /**
     * This and the other int[4] arrays hold at most four entries, and prompts holds sixteen.
     * Nothing in this class grows them, so writing at index 4 (or 16) throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] extraTips = new int[4];
    public byte facilityCount;
    public int facilityDistance;
    public int[] facilitySpeeds = new int[4];
    public int[] facilityTypes = new int[4];
    public int[] facilityValues = new int[4];
    public boolean fromIndexChanged;
    public int guideDistance;
    public boolean guideForced;
    public boolean laneHintActive;
    public boolean laneIndexed;
    public int[] laneNumbers = new int[4];
    public int maneuverCount;
    public int markerDistance;
    public int naviStateId;
    public int naviType;
    public RouteSummary nearestMarker;
    public int nextDestinationDistance;
    public int pointCount;
    public boolean progressMode;
    public int promptCount;
    public Object promptData;
    public int[] prompts = new int[16];
    public double remainDistance;
    public boolean roadClassHintActive;
    public int roadTypeCount;
    public int[] roadTypeDistances;
    public byte[] roadTypes;
    public boolean secondary;
    public boolean skipSpeedCode;
    public int tipDistance;
    public boolean trimAllowed;
    public int tunnelMark;

    public int[] payload;
    public int startTime;
    public int endTime;
    public byte stateByte;
    public byte mode;
    public RouteSummary guideHandle;
    /**
     * VoiceUtils.canPlayPrompt passes this to getDistanceBand as the remaining distance. At
     * non-zero speed, the -1 default gives band -1, so the prompt is refused while this is unset.
     */
    public int roadIndex;
    public int stepIndex;
    public int cursor;
    public int segmentIndex;
    public boolean finished;
    /**
     * VoicePrompter.buildSound overwrites this with the priority of the prompt it has just
     * produced.
     */
    public int turnIndex;
    public byte[] buffer;
    /**
     * VoicePrompter uses this as the code it passes to getPriority. The codes -2, -3 and -4 force
     * priority 276, and 43 adds 3000 ms to the quiet window.
     */
    public int promptIndex;
    public int repeatCount;
    public int turnType;
    public int[] durations;
    public boolean prompted;
    public String textPrompt;
    public String audioName;
    public int[] distances;
    public int[] lengths;
    public int lastDistance;
    public int[] nodes;
    public int[] extraCodes;
    public int count;
    public ArrayList<Integer> pendingIds;
    public int priority;
    /**
     * Set to 2 both here and in the constructor, and reset() leaves it unchanged.
     */
    public int volumeLevel = 2;
    public boolean speaking;
    public boolean queued;
    public boolean ready;
    public boolean muted;
    public int roadClass;
    public int laneCount;
    public int turnAngle;
    public int speedLimit;
    public boolean flagged;
    public int soundType;
    public int eventId;
    public int groupIndex;
    public int hitCount;
    public int zoneIndex;
    public int bearing;
    public boolean playing;
    public int sequence;
    public int progress;
    public int retries;
    public int lastTurnCode;
    public boolean isFinal;
    public int nextIndex;

    public PlaybackState() {
        prompted = false;
        cursor = -1;
        finished = false;
        roadIndex = -1;
        stepIndex = -1;
        segmentIndex = -1;
        turnIndex = -1;
        volumeLevel = 2;
        speaking = false;
        queued = false;
        ready = false;
        muted = false;
        roadClass = 0;
        laneCount = 0;
        turnAngle = 0;
        speedLimit = 0;
        flagged = false;
        lastTurnCode = -1;
        isFinal = false;
        progress = 0;
        retries = 0;
        soundType = 0;
        eventId = -1;
        groupIndex = 0;
        hitCount = 0;
        zoneIndex = 0;
        bearing = 0;
        promptIndex = -1;
        nodes = null;
        stepIndex = -1;
        roadIndex = -1;
    }

    /**
     * Puts the indices back to -1 and the flags back to false as in the constructor. It also
     * clears textPrompt, audioName, guideHandle, mode, stateByte and the two time fields.
     */
    public void reset() {
        promptIndex = -1;
        nodes = null;
        stepIndex = -1;
        roadIndex = -1;
        cursor = -1;
        segmentIndex = -1;
        turnIndex = -1;
        textPrompt = null;
        audioName = null;
        finished = false;
        retries = 0;
        isFinal = false;
        zoneIndex = 0;
        guideHandle = null;
        mode = 0;
        stateByte = 0;
        startTime = 0;
        endTime = 0;
    }
}
