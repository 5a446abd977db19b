/*
 * Turns a PlaybackState into a sequence of integer voice codes and then into the spoken text held
 * in prompt. buildPrompt is the entry point. It drops prompts that repeat the previous one or come
 * from moving backwards, using the values PromptState kept from the last call, and then calls
 * planVoice and composeText in that order. planVoice picks the leading codes for the prompt index,
 * copies the node codes after them, cuts the sequence at code 20, trims it by sound type, and
 * appends turn, lane-guidance, speed and lane-state codes. Most of those helpers read and write
 * the shared codes and codeCount fields. At its end planVoice writes the cursor, distance, code
 * and type back into PromptState, which the next call's repeat checks depend on.
 */
package com.jalnovio.navi.voice;

import android.util.Log;

import com.jalnovio.navi.broadcast.PlayInfo;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.dataprocessing.ConstraintChecker;
import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteLayer;
import com.jalnovio.navi.route.RouteNode;

import java.util.Arrays;

/**
 * 语音文本编排：根据 PlaybackState 编排语音码序列，并填充具体语音文本。
 */
public final class VoicePromptBuilder {

    // ═══════════════════════════════════════════════════════════════════
    //  字段
    // ═══════════════════════════════════════════════════════════════════

    /** 语音码序列 */
    int[] codes = null;
    /** 语音码数量 */
    byte codeCount;
    /** 语音文本 */
    String prompt;
    /** 特殊播报（370）时记录的路线 id */
    int lastRouteId;

    // ═══════════════════════════════════════════════════════════════════
    //  内部依赖
    // ═══════════════════════════════════════════════════════════════════

    private VNaviDataManager dataManager = null;

    /**
     * Stores the data manager. It supplies route points, segments, the guidance position, the
     * broadcast settings and the speed to the planning and text methods. Nothing else is set up
     * here, so codes stays null and prompt stays null until planVoice and composeText run.
     */
    public VoicePromptBuilder(VNaviDataManager dataManager) {
        this.dataManager = dataManager;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  buildPrompt — 主入口
    // ═══════════════════════════════════════════════════════════════════

    public String buildPrompt(PlaybackState playState, PromptState promptState) {
        // With no playback state there is nothing to plan. When promptState is null, a fresh
        // PromptState is used for this call only and is not handed back to the caller, so the
        // history it collects is lost after this call.
        if (playState == null) {
            return null;
        }

        PromptState ps = (promptState == null) ? new PromptState() : promptState;
        // The road index is copied into the prompt state before any filtering, so it is updated
        // even when a check below returns null.
        ps.currentRoadIndex = playState.roadIndex;

        // Prompt indexes 661, 675 and 43, and a negative cursor, skip this pre-filter. For other
        // prompts, a preliminary PlayInfo is built for the current and next segments, and its code
        // decides whether the prompt repeats or comes too soon after the last one.
        if (playState.promptIndex != 661
                && playState.promptIndex != 675
                && playState.promptIndex != 43
                && playState.cursor >= 0) {

            // isSuburb is set when code 611, 612 or 204 appears in nodes before the first code 20
            // or the end of the array. Example: nodes {5, 611, 20, 204} stops at index 2, so only
            // the 611 counts and isSuburb becomes true.
            boolean isSuburb = false;
            if (playState != null && playState.nodes != null) {
                for (int j = 0; j < playState.nodes.length && playState.nodes[j] != 20; j++) {
                    if (playState.nodes[j] == 611
                            || playState.nodes[j] == 612
                            || playState.nodes[j] == 204) {
                        isSuburb = true;
                    }
                }
            }

            Log.e("navidev", "soundinfo.m_iRouteID = " + playState.cursor);
            // point can be null. In that case nextSegment stays null and buildPlayInfo receives
            // only the segment at the current match index.
            RouteSegment point = dataManager.getPointAt(playState.cursor);
            RouteNode curSegment = dataManager.findSegmentAt(dataManager.guidance.matchIndex);
            RouteNode nextSegment = (point != null) ? dataManager.findSegmentAt(point.toIndex) : null;

            PlayInfo roughPlayInfo = dataManager.guidanceSettings
                    .buildPlayInfo(dataManager.guidanceSettings.config, (byte) 0,
                            (short) (int) dataManager.getSpeed(),
                            curSegment, nextSegment,
                            (byte) 0, playState.roadIndex,
                            playState.priority, playState.stepIndex,
                            playState.bearing, dataManager.getBroadcastMode());
            // A value of -1 means buildPlayInfo produced nothing for this position.
            int inumVaule = (roughPlayInfo != null) ? roughPlayInfo.code : -1;

            // No rough code on the same cursor as the last spoken prompt means this point was
            // already handled, so nothing is said. A negative lastCursor means no earlier cursor
            // is recorded, and the call goes on.
            if (inumVaule == -1 && ps.lastCursor >= 0 && ps.lastCursor == playState.cursor) {
                return null;
            }

            // Once the cursor has moved past lastCursor, an isSuburb prompt passes only with rough
            // code 4 or 55.
            if (isSuburb && inumVaule != 4 && inumVaule != 55 && ps.lastCursor < playState.cursor) {
                return null;
            }

            // Writes code 93 at stepIndex and advances stepIndex, so planVoice copies one more
            // node. This changes the caller's PlaybackState and stays in place even if the next
            // check returns null. nodes needs a free slot at stepIndex.
            if (isSuburb) {
                playState.nodes[playState.stepIndex] = 93;
                playState.stepIndex++;
            }
            // Skips a prompt on the same cursor that is less than 200 closer than the last one,
            // when roadIndex is above 450 or the rough code is 4. Example: lastRoadIndex 600 and
            // roadIndex 500 give 100, so null is returned. lastRoadIndex 900 and roadIndex 600
            // give 300, so the call goes on.
            if ((playState.roadIndex > 450 || inumVaule == 4)
                    && ps.lastCursor == playState.cursor && ps.lastRoadIndex > 0
                    && ps.lastRoadIndex - playState.roadIndex < 200) {
                return null;
            }
        }

        // ── 重复/退步判断 ──
        if (-1 == playState.promptIndex
                && playState.roadIndex >= 0 && ps.lastRoadIndex > 0) {
            // For promptIndex -1, isBack detects backward movement against the stored cursor and
            // road index.
            boolean isBack;
            // Example: lastCursor 5, cursor 4 and a changed lastDistance give true. Cursor 5 again
            // with roadIndex 300 after 250 gives true. Cursor 6 gives false.
            if (playState.cursor >= ps.lastCursor || playState.lastDistance == ps.lastDistance) {
                if (playState.cursor == ps.lastCursor) {
                    isBack = ps.lastRoadIndex >= 0 && playState.roadIndex > ps.lastRoadIndex;
                } else {
                    isBack = false;
                }
            } else {
                isBack = true;
            }
            // Backward movement suppresses the prompt unless naviMode is 128.
            if (isBack && 128 != dataManager.naviMode) {
                return null;
            }
        }

        // ── 播放内容处理 ──
        if (playState.nodes != null || playState.promptIndex > 0) {
            //获取语音码
            if (!planVoice(playState, ps)) {
                // planVoice returned false, so no code sequence exists and null is returned. The
                // prompt field is left as it was.
                return null;
            }

            //获取文本
            composeText(playState, ps);
        }

        // prompt is a field. When the content block is skipped, or composeText fails, the text
        // left from an earlier call is returned unless clearPrompt reset it.
        return prompt;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  planVoice — 语音码编排
    // ═══════════════════════════════════════════════════════════════════

    public boolean planVoice(PlaybackState playState, PromptState promptState) {
        // Resets promptState before planning. The flag and position fields read below
        // (separatorPos, exitPos, rampPos and others) are then recorded again by this call's copy
        // loop.
        promptState.reset();

        // --- 获取当前、下一点等引用 ---
        RouteSegment point;
        RouteNode curSegment;
        RouteNode nextSegment;

        // A non-negative cursor resolves the route point, the segment at the guidance match index,
        // and the segment at the point's toIndex. A negative cursor leaves all three null.
        if (playState.cursor >= 0) {
            point = dataManager.getPointAt(playState.cursor);
            curSegment = dataManager.findSegmentAt(dataManager.guidance.matchIndex);
            nextSegment = dataManager.findSegmentAt(point.toIndex);
        } else {
            point = null;
            curSegment = null;
            nextSegment = null;
        }

        // i starts as the number of node codes to copy. turnThreshold is the current guidance
        // step, and the lane and road-class hints are compared against it through turnAngle.
        int i = playState.stepIndex;
        int turnThreshold = dataManager.guidance.curStep;
        PlayInfo soundinfo = new PlayInfo();

        // specialPlayed limits the prompt that starts with node 370 to once per route point. A
        // cursor different from lastRouteId allows it again.
        if (lastRouteId != playState.cursor) {
            promptState.specialPlayed = false;
        }
        codeCount = 0;

        // 计算inumArraySize (音频码数组长度）
        int inumArraySize;
        // inumArraySize is the planned code count: the node count plus the fixed leading codes of
        // each prompt index. Example: 308 with stepIndex 4 gives 7, made of the three leading
        // codes 308, 20 and 10000 plus four nodes.
        switch (playState.promptIndex) {
            case -3:
                inumArraySize = i + 1;
                break;
            // Uses the nodes as they are when there are any; otherwise the fixed pair 14, 36 is
            // written in the second switch.
            case 14:
                if (playState.stepIndex != 0 && playState.nodes != null) {
                    inumArraySize = playState.stepIndex;
                } else {
                    inumArraySize = 2;
                }
                break;
            case 43:
                inumArraySize = i + 1;
                break;
            case 91:
                inumArraySize = 1;
                break;
            case 308:
                inumArraySize = i + 3;
                break;
            // Lane guidance alone: a fresh 30-slot buffer with no other codes. It is planned at
            // most once per cursor, and true is returned when planLaneGuidance appended codes (a
            // result of 0 or more).
            case 661:
                codeCount = 0;
                codes = new int[30];
                if (promptState.laneGuideCursor != playState.cursor
                        && this.planLaneGuidance(this, playState, promptState, false) >= 0) {
                    promptState.laneGuideCursor = playState.cursor;
                    return true;
                }
                return false;
            case 675:
                // Five leading codes come before the nodes. The guide handle's code is kept in
                // promptState.
                inumArraySize = playState.stepIndex + 5;
                promptState.guideCode = playState.guideHandle.code;
                break;
            default:
            {
                // A negative road index means there is no distance to announce.
                if (playState.roadIndex < 0) {
                    return false;
                }
                // Nodes that start with 370 are copied verbatim in the second switch, so the count
                // is just the node count.
                if (playState.nodes != null
                        && playState.nodes.length > 0
                        && 370 == playState.nodes[0]) {
                    inumArraySize = i;
                    break;
                }
                // In progress mode, a progress of 5500 or more stops planning. Otherwise a
                // PlayInfo is made from the progress value, and its codes 264, 2 and 265 get types
                // 5, 4 and 1.
                if (playState.progressMode) {
                    if (playState.progress >= 5500) {
                        return false;
                    }
                    PlayInfo progressInfo = dataManager.guidanceSettings.createPlayInfo((byte) 0, playState.progress);

                    if (progressInfo != null) {
                        if (264 == progressInfo.code) {
                            progressInfo.type = 5;
                        } else if (2 == progressInfo.code) {
                            progressInfo.type = 4;
                        } else if (265 == progressInfo.code) {
                            progressInfo.type = 1;
                        }
                        dataManager.guidanceSettings.copyPlayInfo(progressInfo, soundinfo);
                    }

                    // The progress result is reset when the sound type matches the last one and
                    // either the code is the same as last time or it is not one of 264, 2 and 265.
                    // A repeated progress prompt then falls through to the distance-based PlayInfo
                    // below.
                    if (progressInfo != null && promptState.lastSoundType == playState.soundType
                            && (promptState.lastSoundCode == soundinfo.code
                            || (264 != soundinfo.code && 2 != soundinfo.code && 265 != soundinfo.code))) {
                        dataManager.guidanceSettings.resetPlayInfo(soundinfo);
                    }
                }

                // Without forced guidance or an active hint, the distance-based PlayInfo replaces
                // soundinfo. The exception is progress mode with roadIndex equal to progress,
                // where the progress result was already built from that value. Forced guidance or
                // an active hint uses code 400 with type 8.
                if (!playState.guideForced
                        && !playState.roadClassHintActive
                        && !playState.laneHintActive) {
                    if (playState.roadIndex != playState.progress
                            || !playState.progressMode) {
                        PlayInfo roughPlayInfo = dataManager.guidanceSettings.buildPlayInfo(
                                dataManager.guidanceSettings.config,
                                (byte) 0,
                                (short) (int) dataManager.getSpeed(),
                                curSegment, nextSegment, (byte) 0,
                                playState.roadIndex, playState.priority, playState.stepIndex,
                                playState.bearing,
                                dataManager.getBroadcastMode());
                        if (roughPlayInfo != null) {
                            dataManager.guidanceSettings.copyPlayInfo(roughPlayInfo, soundinfo);
                        }
                    }
                    // With no positive code, a state that has not played yet and has
                    // forceDistancePrompt set falls back to 400 with type 8. Otherwise planning
                    // stops.
                    if (soundinfo.code <= 0) {
                        if (!promptState.played && dataManager.forceDistancePrompt) {
                            soundinfo.code = 400;
                            soundinfo.type = 8;
                        }
                        if (soundinfo.code <= 0) {
                            return false;
                        }
                    }
                } else {
                    soundinfo.code = 400;
                    soundinfo.type = 8;
                }

                promptState.played = true;

                // With the StraightActive setting off, a category-1 point whose first or second
                // code is 44 is not announced.
                if (point != null) {
                    int layIndex = point.category;
                    if (!ConfigManager.getInstance()
                            .isSettingEnabled(ConfigManager.SettingKey.StraightActive)
                            && layIndex == 1
                            && (44 == point.codes[0] || 44 == point.codes[1])) {
                        return false;
                    }
                }

                // A lane count or road class with no hint active lets only type 1 continue.
                if ((playState.laneCount > 0 || playState.roadClass > 0)
                        && !playState.laneHintActive
                        && !playState.roadClassHintActive
                        && soundinfo.type != 1) {
                    return false;
                }

                // 参与检查的节点数量
                int scanCount;
                // When the cursor is before the stored hintCursor, the last call had a hint, and
                // this is type 1, the first four nodes are rewritten. They become 581 followed by
                // either addTurnHint's lane code with 657 and 632, or addTurnSignal's class code
                // with 657 and then 61. stepIndex, i and scanCount then become 4. nodes must hold
                // at least four entries.
                if (playState.cursor < promptState.hintCursor
                        && promptState.hintActive
                        && (playState.laneCount > 0 || playState.roadClass > 0)
                        && !playState.laneHintActive
                        && !playState.roadClassHintActive
                        && soundinfo.type == 1) {
                    playState.nodes[0] = 581;
                    if (playState.laneCount > 0) {
                        addTurnHint(playState.laneCount, playState.nodes, 1);
                    } else if (playState.roadClass > 0) {
                        addTurnSignal(playState.roadClass, playState.nodes, 1);
                        playState.nodes[3] = 61;
                    }
                    playState.stepIndex = 4;
                    i = playState.stepIndex;
                    scanCount = playState.stepIndex;
                } else {
                    // An active hint with turnAngle at or above the threshold on the same cursor
                    // has already been said.
                    if ((playState.laneHintActive
                            || playState.roadClassHintActive)
                            && playState.turnAngle >= turnThreshold
                            && promptState.lastCursor == playState.cursor) {
                        return false;
                    }
                    scanCount = i;
                    // Reserves three slots for 633 and the hint codes written in the second
                    // switch. Example: addTurnHint fills slots 2 to 4 after 633, so the nodes
                    // start at slot 5.
                    if ((playState.laneHintActive
                            || playState.roadClassHintActive)
                            && playState.turnAngle >= turnThreshold) {
                        i = i + 3;
                    }
                }
                // A positive type reserves one slot for the leading soundinfo code, and types 4
                // and 5 reserve one more.
                if (soundinfo.type > 0) {
                    i = i + 1;
                    if (soundinfo.type == 4
                            || 5 == soundinfo.type) {
                        if (point != null) {
                            int takeExitF = point.category;
                        }
                        i = i + 1;
                    }
                }
                // The same type on the same cursor repeats the last prompt.
                if (soundinfo.type == promptState.lastType
                        && promptState.lastCursor == playState.cursor) {
                    return false;
                }
                // Checks the first scanCount nodes for prompts other than type 8. Before any 20, a
                // 44 or a ConstraintChecker match restricts the types allowed by nodes[0]: 61
                // allows types 1 to 5, 616 allows 1, 2 and 4, and any other value allows 1 and 2.
                if (playState.nodes != null
                        && soundinfo.type != 8) {
                    boolean centerPrice = false;
                    for (int k = 0; k < scanCount; k++) {
                        int kcod = playState.nodes[k];
                        if (kcod == 20) {
                            centerPrice = true;
                        }
                        if (!centerPrice
                                && (kcod == 44
                                || ConstraintChecker.getInstance().check(scanCount, point.category,
                                playState.nodes))) {
                            if (playState.nodes[0] == 61) {
                                if (soundinfo.type != 5
                                        && soundinfo.type != 4
                                        && soundinfo.type != 2
                                        && soundinfo.type != 3
                                        && soundinfo.type != 1) {
                                    return false;
                                }
                            } else if (616 == playState.nodes[0]) {
                                if (soundinfo.type != 4
                                        && soundinfo.type != 2
                                        && soundinfo.type != 1) {
                                    return false;
                                }
                            } else if (soundinfo.type != 2
                                    && soundinfo.type != 1) {
                                return false;
                            }
                            // On the same cursor this rejects the prompt unless the last type was
                            // 4 or 5 and the current one is 1, so only that follow-up passes. A
                            // different cursor passes.
                            if (((promptState.lastType != 5 && promptState.lastType != 4)
                                    || soundinfo.type != 1
                                    || promptState.lastCursor != playState.cursor)
                                    && promptState.lastCursor == playState.cursor) {
                                return false;
                            }
                        }

                        // For types other than 1, the scan stops at 20. A road-name code (20000
                        // plus an index into nameArray) in the last scanned slot is rejected when
                        // RoadNameText does not know the name and the single code before it, at
                        // index 0, is 77 or 581. Example: scanCount 2, nodes {77, 20003}, unknown
                        // name gives false.
                        if (soundinfo.type != 1) {
                            if (kcod == 20) {
                                break;
                            }
                            if (kcod >= 20000) {
                                String[] nameArray = dataManager.routeData.getStepInfo(-1).nameArray;
                                String voiceName = nameArray[kcod - 20000];
                                if (voiceName != null && k == scanCount - 1) {
                                    if (!RoadNameText.getInstance().isKnownName(voiceName)) {
                                        int prev = k - 1;
                                        if (prev == 0
                                                && (playState.nodes[prev] == 77
                                                || playState.nodes[prev] == 581)) {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // inumArraySize keeps the padded count, while i goes back to the node count used
                // by the copy loops below.
                inumArraySize = i;
                i = scanCount;
                break;
            }
        }

        // Each case writes its leading codes and then copies i nodes after them. The counts from
        // the first switch must fit these 30 slots.
        int[] sound_code = new int[30];
        if (sound_code == null) {
            return false;
        }

        switch (playState.promptIndex) {
            case -3:
                // 400 first, then the nodes from slot 1.
                sound_code[0] = 400;
                if (playState.nodes != null) {
                    for (int j = 0; j < i; j++) {
                        sound_code[j + 1] = playState.nodes[j];
                    }
                }
                break;
            case 14:
                // Here i equals stepIndex, so the nodes fill slots from 0. The fallback pair
                // matches the size of 2 chosen earlier.
                if (playState.stepIndex != 0 && playState.nodes != null) {
                    for (int j = 0; j < i; j++) {
                        sound_code[j] = playState.nodes[j];
                    }
                } else {
                    sound_code[0] = 14;
                    sound_code[1] = 36;
                }
                break;
            case 43:
                sound_code[0] = playState.promptIndex;
                if (playState.nodes != null) {
                    for (int j = 0; j < i; j++) {
                        sound_code[j + 1] = playState.nodes[j];
                    }
                } else {
                    // Without nodes only the 43 itself is counted.
                    inumArraySize = 1;
                }
                break;
            case 91:
                sound_code[0] = playState.promptIndex;
                break;
            case 308:
                // Fixed head of 308, 20 and 10000, then the nodes from slot 3. composeText adds no
                // text for 10000.
                sound_code[0] = playState.promptIndex;
                sound_code[1] = 20;
                sound_code[2] = 10000;
                for (int j = 0; j < i; j++) {
                    sound_code[j + 3] = playState.nodes[j];
                }
                break;
            case 675:
                // Head is 581, then 664 or 663 by lane count (slot 1 stays 0 otherwise), then 675,
                // 603 and 400, then nodes from slot 5. composeText speaks 675 as the guide
                // handle's road name and 400 as guideDistance, and skips the zero.
                sound_code[0] = 581;
                if (playState.guideHandle.laneCount == 1) {
                    sound_code[1] = 664;
                } else if (playState.guideHandle.laneCount == 2) {
                    sound_code[1] = 663;
                }
                sound_code[2] = 675;
                sound_code[3] = 603;
                sound_code[4] = 400;
                if (playState.stepIndex > 0) {
                    for (int j = 0; j < i; j++) {
                        sound_code[j + 5] = playState.nodes[j];
                    }
                }
                break;
            default:
                // Nodes that do not start with 370 get a leading code plus node copies. The 370
                // case is copied verbatim once per cursor.
                if (playState.nodes == null
                        || playState.nodes.length <= 0
                        || 370 != playState.nodes[0]) {
                    int pos;
                    if (soundinfo.type > 0) {
                        // A node head of 671, 673, 672 on a new cursor with code 288 or 700
                        // replaces the leading code with 42.
                        if (playState.stepIndex >= 3 && playState.nodes[0] == 671 && playState.nodes[1] == 673
                                && playState.nodes[2] == 672
                                && playState.cursor != promptState.lastCursor
                                && (soundinfo.code == 288 || soundinfo.code == 700)) {
                            Log.e("navidevTest", " - - 11 - " + soundinfo.code);
                            sound_code[0] = 42;
                            pos = 1;
                        } else {
                            sound_code[0] = soundinfo.code;
                            // With an active hint at a sharp enough turn, 633 and the hint codes
                            // follow the leading code: slots 1 to 4 for lanes (pos 5) and slots 1
                            // to 3 for road class (pos 4).
                            if (playState.laneHintActive
                                    && playState.turnAngle >= turnThreshold) {
                                sound_code[1] = 633;
                                addTurnHint(playState.laneCount, sound_code, 2);
                                pos = 5;
                            } else if (playState.roadClassHintActive
                                    && playState.turnAngle >= turnThreshold) {
                                sound_code[1] = 633;
                                addTurnSignal(playState.roadClass, sound_code, 2);
                                pos = 4;
                            } else {
                                pos = 1;
                            }
                        }
                    } else if (playState.stepIndex >= 3 && playState.nodes[0] == 671 && playState.nodes[1] == 673
                            && playState.nodes[2] == 672
                            && playState.cursor != promptState.lastCursor
                            && (soundinfo.code == 288 || soundinfo.code == 700)) {
                        Log.e("navidevTest", " - - 22 - " + soundinfo.code);
                        sound_code[0] = 42;
                        pos = 1;
                    } else {
                        // No leading code, so the nodes start at slot 0.
                        pos = 0;
                    }

                    Log.e("navidevTest", " - - 33 - " + sound_code[0]);
                    // For nodes starting with 69 and type 1 or 2, the nodes are copied in order.
                    // Under type 2 the copy stops after writing the first 77 or 209. inumArraySize
                    // is not recomputed here, so the count from the first switch is kept and later
                    // slots stay 0.
                    if (playState.nodes[0] == 69
                            && (soundinfo.type == 2
                            || soundinfo.type == 1)) {
                        for (int j = 0; j < i; j++) {
                            sound_code[pos] = playState.nodes[j];
                            if ((sound_code[pos] == 77
                                    || sound_code[pos] == 209)
                                    && soundinfo.type == 2) {
                                break;
                            }
                            pos++;
                        }
                    } else {
                        // Copies nodes except 231. Codes of 10001 and above are copied without
                        // position tracking. Before any 20, a 69 under type 3 or 4 ends the copy
                        // right after it. The positions of 61, 62, 64, 20 and 44 are recorded in
                        // promptState for the rebuild and the trims below.
                        boolean centerPrice = false;
                        for (int j = 0; j < i; j++) {
                            if (playState.nodes[j] == 20) {
                                centerPrice = true;
                            }
                            if (playState.nodes[j] >= 10001) {
                                if (pos < sound_code.length && j < playState.nodes.length) {
                                    sound_code[pos] = playState.nodes[j];
                                    pos++;
                                }
                            } else if (231 != playState.nodes[j]) {
                                if (pos < sound_code.length && j < playState.nodes.length) {
                                    sound_code[pos] = playState.nodes[j];
                                }

                                if (!centerPrice
                                        && 69 == playState.nodes[j]
                                        && (soundinfo.type == 4
                                        || soundinfo.type == 3)) {
                                    pos = pos + 1;
                                    break;
                                }

                                // 记录各特殊语音码所在位置
                                switch (playState.nodes[j]) {
                                    case 61:
                                        promptState.hasHighway = true;
                                        promptState.highwayPos = pos;
                                        break;
                                    case 62:
                                        promptState.hasSideRoad = true;
                                        promptState.sideRoadPos = pos;
                                        break;
                                    case 64:
                                        promptState.hasRamp = true;
                                        promptState.rampPos = pos;
                                        break;
                                    case 20:
                                        promptState.separatorPos = pos;
                                        promptState.hasSeparator = true;
                                        break;
                                    case 44:
                                        promptState.hasExit = true;
                                        promptState.exitPos = pos;
                                        break;
                                    default:
                                        break;
                                }
                                pos = pos + 1;
                            }
                        }
                        // The count becomes the number of slots copied. A separator in the last
                        // copied slot is dropped by cutting the count to separatorPos. Example:
                        // copying ends at pos 5 with 20 in slot 4, so 4 >= 4 and the count becomes
                        // 4.
                        inumArraySize = pos;
                        if (promptState.separatorPos >= inumArraySize - 1) {
                            inumArraySize = promptState.separatorPos;
                        }
                    }
                } else {
                    // Speaks the 370 sequence once per cursor, and only when the guidance step is
                    // past the point's lastStep and roadIndex is 25 or less. The buffer is
                    // replaced by exactly i codes.
                    if (promptState.specialPlayed) {
                        return false;
                    }
                    RouteSegment tmpPoint = dataManager.routeData.getStepInfo(-1).sections.get(playState.cursor);
                    if (dataManager.guidance.curStep <= tmpPoint.lastStep
                            || playState.roadIndex > 25) {
                        return false;
                    }
                    sound_code = new int[i];
                    for (int k = 0; k < i; k++) {
                        sound_code[k] = playState.nodes[k];
                    }
                    // The flag and lastRouteId are set together so the check at the top of
                    // planVoice can tell when the cursor changes.
                    promptState.specialPlayed = true;
                    lastRouteId = playState.cursor;
                }

                break;
        }

        codeCount = (byte) inumArraySize;

        if (codes != null) {
            codes = null;
        }

        // For promptIndex -1 with a junction, side road or ramp recorded, codes is rebuilt from
        // sound_code without some of those positions. Other prompts use sound_code directly.
        if ((promptState.hasJunction
                || promptState.hasSideRoad
                || promptState.hasRamp)
                && -1 == playState.promptIndex) {
            // One spare slot is added, or two for types 4 and 5. The branches below may replace
            // this array.
            if (soundinfo.type == 5
                    || soundinfo.type == 4) {
                codes = new int[inumArraySize + 2];
            } else {
                codes = new int[inumArraySize + 1];
            }

            // With a 44 and no 61 recorded, codes is cut before the 44, or before the separator if
            // that comes first. Example: separatorPos 3 and exitPos 6 copy slots 0 to 2 and set
            // codeCount to 3.
            if (promptState.hasExit
                    && !promptState.hasHighway) {
                int w = 0;
                if (promptState.hasSeparator
                        && promptState.separatorPos < promptState.exitPos) {
                    codeCount = (byte) (promptState.separatorPos);
                    codes = new int[promptState.separatorPos];
                    for (int j = 0; j < promptState.separatorPos; j++) {
                        if (j >= sound_code.length) {
                            continue;
                        }

                        if (w >= codes.length) {
                            continue;
                        }
                        codes[w] = sound_code[j];
                        w++;
                    }
                } else {
                    codeCount = (byte) promptState.exitPos;
                    codes = new int[promptState.exitPos];
                    for (int j = 0; j < promptState.exitPos; j++) {
                        if (j >= sound_code.length) {
                            continue;
                        }

                        if (w >= codes.length) {
                            continue;
                        }
                        codes[w] = sound_code[j];
                        w++;
                    }
                }

                // dest is the largest of extraPos, junctionPos, rampPos and sideRoadPos. When it
                // lies beyond the 44, the slots after exitPos up to dest are appended, skipping
                // the 44 itself. Example: exitPos 2, rampPos 4 and w 2 grow codes to 4, copy slots
                // 3 and 4, and give codeCount 4.
                int dest = VoiceUtils.maxOfFour(
                        promptState.extraPos,
                        promptState.junctionPos,
                        promptState.rampPos,
                        promptState.sideRoadPos);
                if (dest > promptState.exitPos) {
                    codes = Arrays.copyOf(codes, w + (dest - promptState.exitPos));
                    for (int j = promptState.exitPos + 1; j <= dest; j++) {
                        if (j >= sound_code.length) {
                            continue;
                        }

                        if (w >= codes.length) {
                            continue;
                        }
                        codes[w] = sound_code[j];
                        w++;
                    }
                    codeCount = (byte) (codeCount + (dest - promptState.exitPos));
                }
            } else {
                // When i is 1 or 2, or a separator position above 0 exists, codes takes the first
                // codeCount slots unchanged. Otherwise the slots at junctionPos, rampPos and
                // sideRoadPos are removed and the count shrinks. Example: codeCount 5 and rampPos
                // 2 keep slots 0, 1, 3 and 4, so codeCount becomes 4.
                if (1 == i
                        || promptState.separatorPos > 0
                        || 2 == i
                        || (promptState.separatorPos > 0
                        && true == promptState.hasJunction)) {
                    for (int j = 0; j < codeCount; j++) {
                        codes[j] = sound_code[j];
                    }
                } else {
                    int k = 0;
                    for (int w = 0; w < codeCount; w++) {
                        if (w == promptState.junctionPos
                                || w == promptState.rampPos
                                || w == promptState.sideRoadPos) {
                            continue;
                        }

                        if (k >= codes.length) {
                            continue;
                        }
                        codes[k] = sound_code[w];
                        k++;
                    }

                    codeCount = (byte) (k);
                }
            }
        } else {
            // codes and sound_code are now the same array.
            codes = sound_code;
        }

        // 查找"/"的位置；若先出现 69/580，则 centerPrice 为 true
        boolean centerPrice = false;
        // firstCharPos ends at the first 20. A 69 or 580 before any 20 sets centerPrice, which
        // turns off the separator cuts and the speed code. firstCharPos is reset to 0 in that case
        // and also when there is no 20.
        int firstCharPos;
        for (firstCharPos = 0; firstCharPos < codes.length; firstCharPos++) {
            if (codes[firstCharPos] == 20) {
                break;
            }
            if (69 == codes[firstCharPos]
                    || 580 == codes[firstCharPos]) {
                centerPrice = true;
                break;
            }
        }
        if (centerPrice || firstCharPos == codes.length) {
            firstCharPos = 0;
        }

        // 在"/"处截断
        if (!centerPrice
                && ((firstCharPos > 0
                && soundinfo.type != 1
                && soundinfo.type != 4
                && !ConstraintChecker.getInstance().check(i, point.category, playState.nodes))
                || (firstCharPos > 0
                && soundinfo.type != 1
                && soundinfo.type != 2
                && ConstraintChecker.getInstance().check(i, point.category, playState.nodes)))) {
            // Zeroes everything from the separator and cuts the count to it. By type: 3 is always
            // cut, 2 is cut when ConstraintChecker fails, 4 is cut when it passes, and 1 is never
            // cut. Example: type 3 with {5, 7, 20, 9} keeps two codes.
            for (int j = firstCharPos; j < codes.length; j++) {
                codes[j] = 0;
            }

            codeCount = (byte) firstCharPos;
        }

        // 下一分段不可播报时同样截断
        RouteInfo routInfor = dataManager.routeData.getStepInfo(-1);
        // When a separator exists and another route point follows, the segment before the next
        // point's toIndex is checked with isBroadcastAllowed. If broadcasting is not allowed
        // there, the part from the separator on is dropped the same way.
        if (firstCharPos > 0
                && playState.cursor < routInfor.pointTotal - 1) {
            RouteSegment tmpPoint = dataManager.getPointAt(playState.cursor + 1);
            RouteNode nextTmpNode = dataManager.findSegmentAt(tmpPoint.toIndex - 1);
            if (!dataManager.guidanceSettings.isBroadcastAllowed(
                    dataManager.guidanceSettings.config,
                    nextTmpNode,
                    tmpPoint.kind,
                    dataManager.getBroadcastMode())) {
                for (int j = firstCharPos; j < codes.length; j++) {
                    codes[j] = 0;
                }
                codeCount = (byte) firstCharPos;
            }
        }

        // A speed code is appended at most once per cursor, tracked by speedHintCursor. It is
        // skipped when the caller asks or when centerPrice is set.
        if (!playState.skipSpeedCode
                && codes != null
                && playState.cursor != promptState.speedHintCursor
                && !centerPrice) {
            promptState.speedHintCursor = playState.cursor;
            appendSpeedCode(playState);
        }

        // Pads to 30 slots so the trims and appends below can write past the current length. codes
        // must hold at most 30 entries here.
        int[] temp = new int[30];
        for (int j = 0; j < codes.length; j++) {
            temp[j] = codes[j];
        }
        codes = temp;

        // 按播报类型截取语音码
        if (!centerPrice
                && codes != null
                && soundinfo.type == 4
                && (codes[0] != 69 && codes[0] != 580)) {
            // Type 4 cuts at the separator, unless the codes start with 69 or 580.
            trimToLimit(playState);
        } else if (codes != null
                && soundinfo.type == 3
                && codes[0] != 69
                && codes[0] != 580) {
            // Type 3 cuts at the separator, or drops a leading 61 in a three-code sequence.
            trimToPhrase(playState, promptState);
        } else if (codes != null
                && soundinfo.type == 2
                && !centerPrice) {
            // Type 2 is dropped for turn type 35 and whenever adjustTrailingCode rejects the
            // sequence.
            if (playState.turnType == 35) {
                return false;
            }
            if (!adjustTrailingCode(playState, promptState)) {
                return false;
            }
        } else if (codes != null
                && soundinfo.type == 1
                && !centerPrice
                && (playState.roadIndex < 40
                || playState.cursor == promptState.lastCursor)) {
            // Type 1 is trimmed close to the turn (roadIndex below 40) or when repeating on the
            // same cursor.
            trimCodes(playState, promptState);
        }

        // Pads again to 30 slots, keeping only the first codeCount codes. The trims above can
        // leave a shorter array or zeroed entries.
        temp = new int[30];
        for (int j = 0; j < codeCount; j++) {
            temp[j] = codes[j];
        }
        codes = temp;

        // Turn codes 1 to 4 need broadcast flag 1 and codes 5 to 8 need flag 2. The turn hint is
        // added at most once per cursor (turnHintCursor) and only for types 1 to 4.
        if (((playState.lastTurnCode == 1
                || playState.lastTurnCode == 2
                || playState.lastTurnCode == 3
                || playState.lastTurnCode == 4)
                ? dataManager.guidanceSettings.isFlagAllowed(1, dataManager.getBroadcastMode())
                : (playState.lastTurnCode == 5
                || playState.lastTurnCode == 6
                || playState.lastTurnCode == 7
                || playState.lastTurnCode == 8)
                ? dataManager.guidanceSettings.isFlagAllowed(2, dataManager.getBroadcastMode())
                : false)
                && playState.lastTurnCode > 0
                && promptState.turnHintCursor != playState.cursor
                && (soundinfo.type == 4
                || soundinfo.type == 3
                || soundinfo.type == 2
                || soundinfo.type == 1)) {
            if (dataManager.isDetailBroadcast()) {
                // k is the insertion point after the maneuver codes. findInsertIndex returns -1
                // when there is none and never 0, so k > 0 means a place was found.
                int k = findInsertIndex(codes, codeCount);
                if (k > 0) {
                    // Clears the 651 that adjustTrailingCode put at the end of type-2 sequences,
                    // so the turn codes are not spoken after it.
                    if (soundinfo.type == 2
                            && codes[codeCount - 1] == 651) {
                        codes[codeCount - 1] = 0;
                    }
                    int m = 1;
                    // Turns 1, 2, 5 and 6 insert one code at k. Turns 3, 4, 7 and 8 append a
                    // phrase at the end.
                    if (playState.lastTurnCode == 3
                            || playState.lastTurnCode == 4
                            || playState.lastTurnCode == 8
                            || playState.lastTurnCode == 7) {
                        m = 2;
                    }

                    if (1 == m) {
                        // 在插入位置后移，插入一个转向码
                        for (int j = codeCount - 1; j >= k; j--) {
                            codes[j + m] = codes[j];
                        }
                        if (playState.lastTurnCode == 1) {
                            codes[k] = 655;
                        } else if (playState.lastTurnCode == 2) {
                            codes[k] = 654;
                        } else if (playState.lastTurnCode == 5) {
                            codes[k] = 677;
                        } else if (playState.lastTurnCode == 6) {
                            codes[k] = 676;
                        }
                    } else {
                        // 在末尾追加转向码
                        int j = codeCount;
                        if (playState.lastTurnCode == 3) {
                            codes[j++] = 674;
                            codeCount++;

                            if (!ConstraintChecker.getInstance().check(i, point.category, playState.nodes)) {
                                codes[j++] = 659;
                                codeCount++;
                            }

                            codes[j++] = 656;
                            codeCount++;
                            codes[j++] = 655;
                        } else if (playState.lastTurnCode == 4) {
                            codes[j++] = 674;
                            codeCount++;

                            if (!ConstraintChecker.getInstance().check(i, point.category, playState.nodes)) {
                                codes[j++] = 659;
                                codeCount++;
                            }

                            codes[j++] = 656;
                            codeCount++;
                            codes[j++] = 654;
                        } else if (playState.lastTurnCode == 7) {
                            codes[j++] = 674;
                            codeCount++;

                            if (!ConstraintChecker.getInstance().check(i, point.category, playState.nodes)) {
                                codes[j++] = 659;
                                codeCount++;
                            }

                            codes[j++] = 656;
                            codeCount++;
                            codes[j++] = 677;
                        } else if (playState.lastTurnCode == 8) {
                            codes[j++] = 674;
                            codeCount++;

                            if (!ConstraintChecker.getInstance().check(i, point.category, playState.nodes)) {
                                codes[j++] = 659;
                                codeCount++;
                            }

                            codes[j++] = 656;
                            codeCount++;
                            codes[j++] = 676;
                        }
                    }
                    // Counts the code inserted at k, or the last direction code in the appending
                    // branch.
                    codeCount++;
                    promptState.turnHintCursor = playState.cursor;
                }
            }
        } else if (point != null
                && 42 == point.category
                && playState.soundType != promptState.lastSoundType
                && playState.retries > 0) {
            // A category-42 point with a changed sound type and retries above 0 appends 666, 667,
            // 668 and 400. composeText speaks this 400 as retries minus 40.
            codes[codeCount] = 666;
            codeCount++;
            codes[codeCount] = 667;
            codeCount++;
            codes[codeCount] = 668;
            codeCount++;
            codes[codeCount] = 400;
            codeCount++;

            // 两小时内最多追加一次
            if (System.currentTimeMillis() - dataManager.lastHintTime > 1000L
                    * 60
                    * 60
                    * 2
                    && dataManager.cameraCount > 100000) {
                // Both lastHintTime and cameraCount are reset, so 310 again needs more than
                // 7,200,000 ms and a camera count above 100000.
                codes[codeCount] = 310;
                codeCount++;
                dataManager.lastHintTime = System.currentTimeMillis();
                dataManager.cameraCount = 0;
            }
        } else if ((soundinfo.type == 4
                || soundinfo.type == 3
                || soundinfo.type == 2
                || soundinfo.type == 1)
                && promptState.laneGuideCursor != playState.cursor
                && this.planLaneGuidance(this, playState, promptState, true) >= 0) {
            // Otherwise lane guidance is appended for types 1 to 4, searched from the point's
            // toIndex, once per cursor.
            promptState.laneGuideCursor = playState.cursor;
        }

        // A positive sequence under type 1 or 4 first drops a trailing 552 or 553. It then appends
        // 674, 659, 679, 674, 680, 671 and the first sequence entries of lengths. codeCount must
        // be above 0, and the total must fit the 30 slots.
        if (playState.sequence > 0
                && (soundinfo.type == 1
                || soundinfo.type == 4)) {
            if (codes[codeCount - 1] == 552
                    || codes[codeCount - 1] == 552
                    || codes[codeCount - 1] == 553) {
                codeCount--;
            }

            codes[codeCount] = 674;
            codeCount++;
            codes[codeCount] = 659;
            codeCount++;
            codes[codeCount] = 679;
            codeCount++;
            codes[codeCount] = 674;
            codeCount++;
            codes[codeCount] = 680;
            codeCount++;
            codes[codeCount] = 671;
            codeCount++;

            for (int k = 0; k < playState.sequence; k++) {
                codes[codeCount] = playState.lengths[k];
                codeCount++;
            }
        }

        // Lane-state codes are appended for type 1 once per nextIndex.
        if ((playState.laneIndexed
                || playState.stateByte > 0)
                && soundinfo.type == 1
                && promptState.lastNextIndex != playState.nextIndex) {
            appendTurnCodes(playState, promptState);
        }

        // 保存状态
        if (playState.cursor >= 0) {
            promptState.lastCursor = playState.cursor;
            promptState.lastRoadIndex = playState.roadIndex;
        }
        promptState.lastDistance = playState.lastDistance;
        promptState.lastCode = soundinfo.code;
        promptState.lastType = soundinfo.type;
        promptState.promptIndex = playState.promptIndex;
        // lastSoundType and lastSoundCode feed the progress-mode repeat check, and they are
        // updated only for category-42 points in progress mode.
        if (point != null
                && playState.progressMode
                && 42 == point.category) {
            promptState.lastSoundType = playState.soundType;
            promptState.lastSoundCode = soundinfo.code;
        }
        if (!playState.secondary) {
            promptState.mainCode = soundinfo.code;
            promptState.mainDistance = playState.lastDistance;
        } else {
            promptState.altCode = soundinfo.code;
            promptState.altCursor = playState.cursor;
        }
        // hintActive records whether this call had a lane count or road class. The next call reads
        // it, together with hintCursor, when deciding whether to rewrite the node head.
        if (playState.roadClass <= 0
                && playState.laneCount <= 0) {
            promptState.hintActive = false;
        } else {
            promptState.hintActive = true;
        }
        if (playState.roadClassHintActive
                || playState.laneHintActive) {
            // hintRemain is speedLimit minus the lane count, or minus the road class. Example:
            // speedLimit 5 and laneCount 2 give 3.
            promptState.hintCursor = playState.cursor;
            if (playState.laneCount > 0) {
                promptState.hintRemain = playState.speedLimit - playState.laneCount;
            } else if (playState.roadClass > 0) {
                promptState.hintRemain = playState.speedLimit - playState.roadClass;
            }
        }
        return true;
    }

    /**
     * Records nextIndex first, so the same lane state is not appended again. Wraps the lane-state
     * codes in a fixed head of 674, 682, 696, 683 and a fixed tail of 674, 659, 686. It appends
     * from codeCount with no bounds check, so the sequence must leave room within the 30 slots.
     */
    private void appendTurnCodes(PlaybackState playState, PromptState promptState) {
        promptState.lastNextIndex = playState.nextIndex;
        codes[codeCount] = 674;
        codeCount++;
        codes[codeCount] = 682;
        codeCount++;
        codes[codeCount] = 696;
        codeCount++;
        codes[codeCount] = 683;
        codeCount++;

        // 672 is added when laneIndexed is set. With a positive stateByte, 684 then separates it
        // from the state codes.
        if (playState.laneIndexed) {
            codes[codeCount] = 672;
            codeCount++;
        }

        if (playState.stateByte > 0) {
            if (playState.laneIndexed) {
                codes[codeCount] = 684;
                codeCount++;
            }

            int flag = 0;
            // With one state, payload[0] from 0 to 5 selects 693, 689, 691, 688, 690 or 692, each
            // followed by 694. For 0 without laneIndexed, 674 and a lane-number code come as well.
            if (playState.stateByte == 1) {
                if (playState.payload[0] == 0) {
                    codes[codeCount] = 693;
                    codeCount++;
                    if (!playState.laneIndexed) {
                        codes[codeCount] = 694;
                        codeCount++;
                        codes[codeCount] = 674;
                        codeCount++;

                        if (playState.laneNumbers[0] > 0) {
                            // Example: laneNumbers[0] of 30 gives 315 + 3 - 1 = 317. Values from 1
                            // to 9 give 314.
                            codes[codeCount] = 315 + playState.laneNumbers[0] / 10 - 1;
                            codeCount++;
                        }
                    }
                } else if (playState.payload[0] == 1) {
                    codes[codeCount] = 689;
                    codeCount++;
                    codes[codeCount] = 694;
                    codeCount++;
                } else if (playState.payload[0] == 2) {
                    codes[codeCount] = 691;
                    codeCount++;
                    codes[codeCount] = 694;
                    codeCount++;
                } else if (playState.payload[0] == 3) {
                    codes[codeCount] = 688;
                    codeCount++;
                    codes[codeCount] = 694;
                    codeCount++;
                } else if (playState.payload[0] == 4) {
                    codes[codeCount] = 690;
                    codeCount++;
                    codes[codeCount] = 694;
                    codeCount++;
                } else if (playState.payload[0] == 5) {
                    codes[codeCount] = 692;
                    codeCount++;
                    codes[codeCount] = 694;
                    codeCount++;
                }
            } else if (playState.stateByte > 1 && !playState.laneIndexed) {
                // 最多连续列出两种车道，中间用 684 分隔
                if (playState.payload[0] == 0) {
                    codes[codeCount] = 693;
                    codeCount++;
                    flag = 1;
                }
                // flag is both the next payload index and the number of codes written. Values are
                // tested in ascending order from 1 to 5, and the flag < 2 tests stop after two
                // codes. Example: payload {0, 2, 4} writes 693 (flag 1), then 684 and 691 (flag
                // 2), then nothing for the 4, then 695.
                if (playState.payload[flag] == 1) {
                    if (flag > 0) {
                        codes[codeCount] = 684;
                        codeCount++;
                    }
                    codes[codeCount] = 689;
                    codeCount++;
                    flag++;
                }
                if (playState.payload[flag] == 2 && flag < 2) {
                    if (flag > 0) {
                        codes[codeCount] = 684;
                        codeCount++;
                    }
                    codes[codeCount] = 691;
                    codeCount++;
                    flag++;
                }
                if (playState.payload[flag] == 3 && flag < 2) {
                    if (flag > 0) {
                        codes[codeCount] = 684;
                        codeCount++;
                    }
                    codes[codeCount] = 688;
                    codeCount++;
                    flag++;
                }
                if (playState.payload[flag] == 4 && flag < 2) {
                    if (flag > 0) {
                        codes[codeCount] = 684;
                        codeCount++;
                    }
                    codes[codeCount] = 690;
                    codeCount++;
                    flag++;
                }
                if (playState.payload[flag] == 5 && flag < 2) {
                    if (flag > 0) {
                        codes[codeCount] = 684;
                        codeCount++;
                    }
                    codes[codeCount] = 692;
                    codeCount++;
                }

                codes[codeCount] = 695;
                codeCount++;
            } else if (playState.stateByte > 1) {
                // Several states with laneIndexed set get just 694 and 695.
                codes[codeCount] = 694;
                codeCount++;
                codes[codeCount] = 695;
                codeCount++;
            }
        }

        codes[codeCount] = 674;
        codeCount++;
        codes[codeCount] = 659;
        codeCount++;
        codes[codeCount] = 686;
        codeCount++;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  语音码处理辅助方法
    // ═══════════════════════════════════════════════════════════════════

    void trimCodes(PlaybackState playState, PromptState promptState) {
        // Type-1 trim. It zeroes codes in place and leaves codeCount unchanged. composeText skips
        // zero codes, so zeroing removes them from the text.
        if (codeCount == 0) {
            return;
        }

        int levelPos = -1;
        int lanePos = -1;
        int exitPos = -1;
        int askPos = -1;
        int junctionPos = -1;
        int crossPos = -1;
        int roadNamePos = -1;

        // Each position records the last occurrence found before the first 20. The lookahead
        // codes[j + 1] depends on the 30-slot padding.
        for (int j = 0; j < codeCount; j++) {
            if (codes[j] == 77) {
                // 仅当后面跟着道路名码时记录位置
                if (codes[j + 1] < 1000) {
                    roadNamePos = -1;
                } else {
                    roadNamePos = j;
                }
            }

            if (codes[j] == 209) {
                levelPos = j;
            }

            if (codes[j] == 750) {
                crossPos = j;
            }

            if (codes[j] == 673) {
                junctionPos = j + 1;
            }

            if (codes[j] == 581) {
                askPos = j;
            }

            if (codes[j] == 20) {
                break;
            }

            if (codes[j] == 61) {
                lanePos = j;
            }

            if (codes[j] == 44) {
                exitPos = j;
            }
        }

        // 750 is removed unless it is the first code.
        if (crossPos > 0) {
            codes[crossPos] = 0;
        }

        // When repeating on the same cursor, the road-name pair (77 and the name) at index 2 or
        // later is removed, and so are 209 and the two codes after it.
        if (playState.cursor == promptState.lastCursor) {
            if (roadNamePos > 1) {
                codes[roadNamePos] = 0;
                codes[roadNamePos + 1] = 0;
            }
            if (levelPos > -1) {
                codes[levelPos] = 0;
                codes[levelPos + 1] = 0;
                codes[levelPos + 2] = 0;
            }
        }
        // 61 is removed when neither 581 nor 44 was found.
        if (askPos == -1 && exitPos == -1 && lanePos >= 0) {
            codes[lanePos] = 0;
        }
        // Zeroes everything up to and including the code after 673. Example: 673 at slot 1 gives
        // junctionPos 2 and clears slots 0 to 2.
        if (junctionPos >= 0) {
            for (int j = 0; j <= junctionPos; j++) {
                codes[j] = 0;
            }
        }
    }

    /**
     * Type-2 trim. It returns false to cancel the prompt and otherwise ends the sequence with 651.
     * The scan stops at the first 20 or 44. Before that, a 616 followed by 618 or 619, or any of
     * 53, 206, 551, 613, 54, 205, 552 or 614, cancels the prompt.
     */
    boolean adjustTrailingCode(PlaybackState playState, PromptState promptState) {
        if (codeCount == 0) {
            return false;
        }

        int roadNamePos = -1;
        int levelPos = -1;
        int lanePos = -1;
        int askPos = -1;
        int junctionPos = -1;
        int crossPos = -1;
        // 44 所在位置
        int exitPos = -1;
        // 20 所在位置
        int slashPos = -1;

        for (int k = 0; k < codeCount; k++) {
            if (codes[k] == 77) {
                roadNamePos = k;
            }

            if (codes[k] == 750) {
                crossPos = k;
            }

            if (codes[k] == 209) {
                levelPos = k;
            }

            if (codes[k] == 581) {
                askPos = k;
            }

            if (codes[k] == 673) {
                junctionPos = k + 1;
            }

            if (codes[k] == 61) {
                lanePos = k;
            }

            if (codes[k] == 20) {
                slashPos = k;
                break;
            }

            if (codes[k] == 44) {
                exitPos = k;
                break;
            }

            if (codes[k] == 616) {
                if (codes[k + 1] == 618
                        || codes[k + 1] == 619) {
                    return false;
                }
            }

            if (codes[k] == 53
                    || codes[k] == 206
                    || codes[k] == 551
                    || codes[k] == 613) {
                return false;
            }

            if (codes[k] == 54
                    || codes[k] == 205
                    || codes[k] == 552
                    || codes[k] == 614) {
                return false;
            }
        }

        // A 673 anywhere in the scanned part cancels the prompt.
        if (junctionPos > 0) {
            return false;
        }

        if (crossPos > 0) {
            codes[crossPos] = 0;
        }

        if (lanePos >= 0 && exitPos == -1 && askPos == -1) {
            codes[lanePos] = 0;
        }
        // A 44 reached before any 20 only clears the first code. No 651 is added and the count
        // stays the same.
        if (exitPos >= 0 && (exitPos < slashPos || slashPos == -1)) {
            codes[0] = 0;
            return true;
        }

        // 计算截断位置
        int endIndex = 30;
        // On the same cursor, the cut point is the road-name 77 at index 2 to 29, or an earlier
        // 209. On a new cursor there is no road-name cut. The separator is used when it comes
        // before that point.
        if (playState.cursor == promptState.lastCursor) {
            if (roadNamePos >= 30 || roadNamePos <= 1) {
                roadNamePos = endIndex;
            }
            if (levelPos < roadNamePos && levelPos > 0) {
                roadNamePos = levelPos;
            }
        } else {
            roadNamePos = endIndex;
        }
        if (slashPos == -1 || slashPos >= roadNamePos) {
            slashPos = roadNamePos;
        }

        // A cut at position p sets codeCount to p + 1, and 651 then overwrites the code at p.
        // Example: 20 at slot 3 gives codeCount 4 and slot 3 becomes 651. Without a cut, 651 is
        // appended after the last code.
        if (slashPos != endIndex && slashPos > 0) {
            int j = slashPos + 1;
            codeCount = (byte) j;
            for (; j < codes.length; j++) {
                codes[j] = 0;
            }
        } else {
            codeCount++;
        }

        codes[codeCount - 1] = 651;
        return true;
    }

    /**
     * Type-4 trim. When trimAllowed is set and a 20 lies within codeCount, codes becomes a new,
     * shorter array of the codes before it, and a leading 61 is dropped. Example: {61, 5, 8, 20,
     * 9} gives j 3, then j 2, so codes becomes {5, 8} with codeCount 2.
     */
    private void trimToLimit(PlaybackState playState) {
        if (!playState.trimAllowed
                || codeCount == 0) {
            return;
        }

        int j;
        for (j = 0; j < codeCount; j++) {
            if (codes[j] == 20) {
                break;
            }
        }

        if (null == codes
                || codes.length == 0) {
            return;
        }

        // Without a separator nothing is trimmed.
        if (j == codeCount) {
            return;
        }
        if (j != 30
                && j > -1) {
            int[] soundCode = new int[j];
            if (codes[0] == 61) {
                j--;
                soundCode = new int[j];
                System.arraycopy(codes, 1, soundCode, 0, j);
            } else {
                System.arraycopy(codes, 0, soundCode, 0, j);
            }

            codes = soundCode;
            codeCount = (byte) j;
        }
    }

    /**
     * Type-3 trim. A 20 within codeCount cuts the sequence the same way as trimToLimit, dropping a
     * leading 61 when at least two codes exist.
     */
    private void trimToPhrase(PlaybackState playState, PromptState promptState) {
        if (codeCount == 0) {
            return;
        }

        // 查找 "/" 的位置
        int j;
        for (j = 0; j < codeCount; j++) {
            if (codes[j] == 20) {
                break;
            }
        }
        if (j == codeCount) {
            j = -1;
        }

        if (null == codes
                || codes.length == 0) {
            return;
        }

        // With no separator, a new cursor keeps j at -1, which leads to the three-code check
        // below, while the same cursor sets j to 30, which leaves codes unchanged.
        if (playState.cursor != promptState.lastCursor) {
            if (j == -1) {
                j = -1;
            }
        } else {
            if (j == -1 || j >= 30) {
                j = 30;
            }
        }

        if (j != 30
                && j > -1) {
            int[] soundCode = new int[j];
            if (2 <= codeCount
                    && codes[0] == 61) {
                j--;
                soundCode = new int[j];
                System.arraycopy(codes, 1, soundCode, 0, j);
            } else {
                System.arraycopy(codes, 0, soundCode, 0, j);
            }

            codes = soundCode;
            codeCount = (byte) j;
        } else {
            if (j != 30) {
                int[] soundCode = new int[codes.length];
                // Example: {61, 9, 7} becomes {9, 7} with count 2, while {61, 44, 7} stays as it
                // is.
                if (3 == codeCount
                        && codes[0] == 61
                        && codes[1] != 44) {
                    codeCount--;
                    soundCode = new int[codeCount];
                    System.arraycopy(codes, 1, soundCode, 0, codeCount);
                    codes = soundCode;
                }
            }
        }
    }

    /**
     * Appends one of 551, 552 or 553, chosen by the first code that belongs to one of the three
     * groups. It runs only when roadIndex is at least 80 and at most 1000 for a type-1 segment, or
     * at most 300 otherwise.
     */
    private void appendSpeedCode(PlaybackState playState) {
        RouteInfo routInfor = dataManager.routeData.getStepInfo(-1);
        RouteSegment preTmpPoint = routInfor.sections.get(dataManager.guidance.segmentIndex);
        if (preTmpPoint.type == 1) {
            if (playState.roadIndex > 1000) {
                return;
            }
        } else if (preTmpPoint.type == 1) {
            if (playState.roadIndex > 500) {
                return;
            }
        } else {
            if (playState.roadIndex > 300) {
                return;
            }
        }
        if (playState.roadIndex < 80) {
            return;
        }

        // "/" 的位置，不存在时为 0
        int slashPos = 0;
        // slashPos stays 0 both when there is no 20 and when the 20 is the first code.
        for (int j = 0; j < codeCount; j++) {
            if (codes[j] == 20) {
                slashPos = j;
                break;
            }
        }

        boolean append551 = false, append552 = false, append553 = false;
        // The scan stops at the first code in any group. A separator after index 0 stops it after
        // the first code, and the method then returns without appending.
        for (int inum = 0; inum < codeCount; inum++) {
            switch (codes[inum]) {
                case 45:
                case 47:
                case 49:
                case 203:
                    append551 = true;
                    break;
                case 46:
                case 48:
                case 50:
                case 202:
                    append552 = true;
                    break;
                case 16:
                case 17:
                case 51:
                case 53:
                case 54:
                case 200:
                case 201:
                    append553 = true;
                    break;
                default:
                    break;
            }
            if (slashPos > 0 || append551 || append552 || append553) {
                break;
            }
        }
        if (slashPos > 0) {
            return;
        }
        // The longer array replaces codes only when a code is appended. A 551 match on a segment
        // with mode 1 appends nothing, because the scan had already stopped at that match.
        int[] temp = new int[codeCount + 1];
        System.arraycopy(codes, 0, temp, 0, codeCount);

        if (append551 && preTmpPoint.mode != 1) {
            temp[temp.length - 1] = 551;
            codes = temp;
            codeCount++;
        } else if (append552) {
            temp[temp.length - 1] = 552;
            codes = temp;
            codeCount++;
        } else if (append553) {
            temp[temp.length - 1] = 553;
            codes = temp;
            codeCount++;
        }
    }

    // 寻找转向码的插入位置，没有则返回 -1
    int findInsertIndex(int[] char_nums, int inum) {
        // Scans codes before the first 20 within inum. 61 gives the index two after it. 44, 202 to
        // 204, 613, 614, 45 to 51, 53, 54, 200 and 201 give the index just after. 616 gives three
        // after. The first of these ends the scan. 672 sets the index just after it but lets the
        // scan go on, so a later match replaces it. Example: {44, 5} returns 1.
        int index = -1;
        for (int k = 0; k < inum && char_nums[k] != 20; k++) {
            if (char_nums[k] == 61) {
                index = k + 2;
                break;
            } else if (char_nums[k] == 44
                    || char_nums[k] == 0xCA
                    || char_nums[k] == 0xCB
                    || char_nums[k] == 0xCC
                    || char_nums[k] == 0x265
                    || char_nums[k] == 0x266
                    || char_nums[k] == 45
                    || char_nums[k] == 46
                    || char_nums[k] == 47
                    || char_nums[k] == 48
                    || char_nums[k] == 49
                    || char_nums[k] == 50
                    || char_nums[k] == 51) {
                index = k + 1;
                break;
            } else if (char_nums[k] == 616) {
                index = k + 3;
                break;
            } else if (char_nums[k] == 53
                    || char_nums[k] == 54) {
                index = k + 1;
                break;
            } else if (char_nums[k] == 200
                    || char_nums[k] == 201) {
                index = k + 1;
                break;
            } else if (char_nums[k] == 672) {
                index = k + 1;
            }
        }

        return index;
    }

    // 按车道数量写入语音码，随后追加 657、632
    void addTurnHint(int laneCount, int[] codes, int index) {
        switch (laneCount) {
            case 1:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 640;
                }
                break;
            case 2:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 641;
                }
                break;
            case 3:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 642;
                }
                break;
            case 4:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 643;
                }
                break;
            case 5:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 644;
                }
                break;
            case 6:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 645;
                }
                break;
            default:
                break;
        }
        // Lane counts 1 to 6 give 640 to 645. Other counts leave the slot at index unchanged.
        // These two writes have no bounds check: callers pass index 1 or 2, which needs arrays of
        // at least 4 or 5 entries.
        codes[index + 1] = 657;
        codes[index + 2] = 632;
    }


    // 按道路级别写入语音码，随后追加 657
    void addTurnSignal(int roadClass, int[] codes, int index) {
        switch (roadClass) {
            case 1:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 640;
                }
                break;
            case 2:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 641;
                }
                break;
            case 3:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 642;
                }
                break;
            case 4:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 643;
                }
                break;
            case 5:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 644;
                }
                break;
            case 6:
                if (index >= 0 && index < codes.length) {
                    codes[index] = 645;
                }
                break;
            default:
                break;
        }

        // Road classes 1 to 6 give 640 to 645. The write at index + 1 has no bounds check.
        codes[index + 1] = 657;
    }

    /**
     * Appends lane-guidance codes to pBuilder's codes and returns 0, or returns -1 when no pattern
     * fits. It counts the lanes of the shape whose value is not 15 on the left (i < half), at the
     * middle index and from the middle on (rightNum, which includes the middle lane). Lanes with
     * value 15 are counted in rightNum2. iOpenNums counts value changes between neighbouring
     * lanes. steStat.eventId receives the number that composeText speaks for 669.
     */
    int planLaneGuidance(VoicePromptBuilder pBuilder, PlaybackState steStat, PromptState
                                 promptState, boolean bSecondW) {
        RouteSegment stRouteSegmentNow = dataManager.getPointAt(steStat.cursor);
        int m_iIndex, m_iAheadSegId;
        // The second pass searches from the point's toIndex, and the first pass from just after
        // fromIndex. Both look ahead to toIndex.
        if (bSecondW) {
            m_iIndex = stRouteSegmentNow.toIndex;
        } else {
            m_iIndex = stRouteSegmentNow.fromIndex + 1;
        }
        m_iAheadSegId = stRouteSegmentNow.toIndex;
        RouteLayer.Shape stL0ExpInfo = dataManager.findGuideNode(stRouteSegmentNow, m_iIndex, m_iAheadSegId, -1, true);
        if (stL0ExpInfo == null) {
            return -1;
        }
        if (stL0ExpInfo.flags == 1) {
            return -1;
        }
        int half = stL0ExpInfo.flags / 2;

        int iOpenNums = 0, rightNum = 0, genxinode = 0, leftnum = 0,
                midnum = 0, rightNum2 = 0, genxinode2 = 0;
        // Example: flags 4 and ys {15, 3, 3, 15} give half 2, leftnum 1, midnum 1, rightNum 1,
        // rightNum2 2 and iOpenNums 2.
        for (int i = 0; i < stL0ExpInfo.flags; i++) {
            if (i > 0 && stL0ExpInfo.ys[i] != stL0ExpInfo.ys[i - 1]) {
                iOpenNums++;
            }
            if (stL0ExpInfo.ys[i] != 15 && i < half) {
                leftnum++;
                genxinode = i;
            }
            if (stL0ExpInfo.ys[i] != 15 && i == half) {
                midnum++;
                genxinode = i;
            }
            if (stL0ExpInfo.ys[i] != 15 && i >= half) {
                rightNum++;
                genxinode = i;
            }
            if (stL0ExpInfo.ys[i] == 15) {
                rightNum2++;
                genxinode2 = i;
            }
        }

        // A shape where every lane has value 15, or with three or more value changes, gets no
        // guidance.
        if (rightNum2 == stL0ExpInfo.flags || iOpenNums >= 3) {
            return -1;
        }

        // With one value change, the first 551, 552, 553 or 651 within codeCount is zeroed. codes
        // is then padded to 30 slots with codeCount unchanged.
        if (iOpenNums == 1) {
            for (int i = 0; i < pBuilder.codeCount; i++) {
                if (pBuilder.codes[i] == 551
                        || pBuilder.codes[i] == 552
                        || pBuilder.codes[i] == 553
                        || pBuilder.codes[i] == 651) {
                    pBuilder.codes[i] = 0;
                    break;
                }
            }

            int[] temp = new int[30];
            for (int j = 0; j < pBuilder.codeCount; j++) {
                temp[j] = pBuilder.codes[j];
            }
            pBuilder.codes = temp;


            if (leftnum == 1 && rightNum == 0) {
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 658;
                pBuilder.codes[pBuilder.codeCount++] = 663;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (leftnum == 0 && rightNum == 1) {
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 658;
                pBuilder.codes[pBuilder.codeCount++] = 664;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            // Example: flags 4 and ys {3, 3, 15, 15} give leftnum 2 and rightNum 0, so eventId is
            // 2 and 659, 662, 663, 669, 661 are appended. composeText speaks the 669 as 两.
            if (leftnum >= 1 && leftnum >= rightNum && (leftnum <= half || stL0ExpInfo.flags <= 5)) {
                steStat.eventId = leftnum + rightNum;
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 663;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            } else if (rightNum >= 1 && leftnum < rightNum && (rightNum <= half || stL0ExpInfo.flags <= 5)) {
                steStat.eventId = leftnum + rightNum;
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 664;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            // flags - leftnum - rightNum equals the number of value-15 lanes, since the middle
            // lane is counted only in rightNum.
            if (rightNum < half && stL0ExpInfo.flags - leftnum - rightNum > 1) {
                steStat.eventId = stL0ExpInfo.flags - leftnum - rightNum;
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 664;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            } else if (rightNum >= half && stL0ExpInfo.flags - leftnum - rightNum > 1) {
                steStat.eventId = stL0ExpInfo.flags - leftnum - rightNum;
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 663;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (stL0ExpInfo.flags - leftnum - rightNum == 1 && rightNum >= half) {
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 658;
                pBuilder.codes[pBuilder.codeCount++] = 663;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (stL0ExpInfo.flags - leftnum - rightNum == 1 && rightNum < half) {
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 658;
                pBuilder.codes[pBuilder.codeCount++] = 664;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }
            return -1;
        } else if (iOpenNums == 2) {
            // With two value changes, the same code is zeroed and codes is padded to 30 slots
            // before the patterns below.
            for (int i = 0; i < pBuilder.codeCount; i++) {
                if (pBuilder.codes[i] == 551
                        || pBuilder.codes[i] == 552
                        || pBuilder.codes[i] == 553
                        || pBuilder.codes[i] == 651) {
                    pBuilder.codes[i] = 0;
                    break;
                }
            }

            int[] temp = new int[30];
            for (int j = 0; j < pBuilder.codeCount; j++) {
                temp[j] = pBuilder.codes[j];
            }
            pBuilder.codes = temp;


            if (leftnum == 0 && rightNum == 1 && midnum == 1) {
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 658;
                pBuilder.codes[pBuilder.codeCount++] = 665;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (leftnum == rightNum && midnum == 0 && stL0ExpInfo.flags - leftnum - rightNum == 1) {
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 658;
                pBuilder.codes[pBuilder.codeCount++] = 665;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (leftnum == 1 && rightNum == 1 && midnum == 0 && stL0ExpInfo.flags - leftnum - rightNum > 1) {
                steStat.eventId = rightNum2;
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 665;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            // Example: ys {15, 3, 3, 15} fails the three tests above because midnum is 1. It
            // matches here, giving eventId 2 and appending 659, 662, 665, 669, 661.
            if (rightNum - leftnum <= 1 && midnum > 0 && rightNum > 0 && leftnum > 0) {
                steStat.eventId = leftnum + rightNum;
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 665;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (rightNum2 == 1 && leftnum < half) {
                steStat.eventId = leftnum + 1;
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 663;
                pBuilder.codes[pBuilder.codeCount++] = 670;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (rightNum2 == 1 && rightNum <= half) {
                // eventId counts from the right end to the last lane with value 15. Example: flags
                // 5 with that lane at index 3 gives 2.
                steStat.eventId = stL0ExpInfo.flags - genxinode2;
                pBuilder.codes[pBuilder.codeCount++] = 656;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 664;
                pBuilder.codes[pBuilder.codeCount++] = 670;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (rightNum == 0 && leftnum == 1) {
                steStat.eventId = genxinode + 1;
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 663;
                pBuilder.codes[pBuilder.codeCount++] = 670;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            if (rightNum == 1 && leftnum == 0) {
                steStat.eventId = stL0ExpInfo.flags - genxinode;
                pBuilder.codes[pBuilder.codeCount++] = 659;
                pBuilder.codes[pBuilder.codeCount++] = 662;
                pBuilder.codes[pBuilder.codeCount++] = 664;
                pBuilder.codes[pBuilder.codeCount++] = 670;
                pBuilder.codes[pBuilder.codeCount++] = 669;
                pBuilder.codes[pBuilder.codeCount++] = 661;
                return 0;
            }

            return -1;
        } else {
            return -1;
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    //  composeText — 语音文本编排（语音码 → 具体文本）
    // ═══════════════════════════════════════════════════════════════════

    /**
     * 编排语音文本
     *
     * @return true：该语音码转化为文本成功；false:任何一个语音码转化失败
     */
    public boolean composeText(PlaybackState playState, PromptState promptState) {
        // Walks codes from 0 to codeCount and appends text for each non-zero code. Zero entries
        // are skipped, and that is how the trim helpers delete codes. It returns false without
        // setting prompt on the first code that cannot be resolved, or when the text comes out
        // empty.
        StringBuffer stringBuffer = new StringBuffer();
        RouteSegment point = dataManager.getPointAt(playState.cursor);

        if (stringBuffer != null) {
            int distance;
            int turnSound;
            // planVoice has already stored lastRoadIndex, so when the cursor was valid, distance
            // is this call's roadIndex. turnSound comes from getTurnSound with 1 when the codes
            // start with 616 followed by 618 or 619 and at least three codes exist, and with 0
            // otherwise. It is -1 with no codes or no history.
            if (promptState.lastCursor >= 0) {
                distance = promptState.lastRoadIndex;
                if (codeCount > 0) {
                    Log.d("navidev5", " Voice = 0 - " + codes[0]);
                    if (codes[0] == 20) {
                        turnSound = VoiceUtils.getTurnSound(distance, 0);
                    } else if ((codeCount - 0 >= 3)
                            && codes[0] == 616
                            && (codes[1] == 618
                            || codes[1] == 619)) {
                        turnSound = VoiceUtils.getTurnSound(distance, 1);
                    } else {
                        turnSound = VoiceUtils.getTurnSound(distance, 0);
                    }
                } else {
                    turnSound = -1;
                }
            } else {
                distance = 0;
                turnSound = -1;
            }

            boolean centerPrice = false;
            for (int j = 0; j < codeCount && j < codes.length; j++) {
                if (codes[j] != 0) {
                    if (codes[j] == 675) {
                        stringBuffer.append(playState.guideHandle.roadName);
                    } else if (codes[j] == 400) {
                        // Prompt 675 speaks guideDistance. A category-42 point speaks retries
                        // minus 40. Otherwise roadIndex is spoken, less 50 when above 150.
                        // Example: roadIndex 300 formats 250.
                        if (playState.promptIndex == 675) {
                            stringBuffer.append(NaviUtils.formatDistance(playState.guideDistance, false));
                        } else if (point.category == 42) {
                            stringBuffer.append(NaviUtils.formatDistance(playState.retries - 40, false));
                        } else if (playState.roadIndex > 150) {
                            stringBuffer.append(NaviUtils.formatDistance(playState.roadIndex - 50, true));
                        } else {
                            stringBuffer.append(NaviUtils.formatDistance(playState.roadIndex, true));
                        }
                    } else if (codes[j] == 669) {
                        // Speaks eventId, the count set by planLaneGuidance, as 两 when it is 2
                        // unless the code before is 670. Reads codes[j - 1], so 669 must not be
                        // the first code.
                        if (codes[j - 1] != 670 && playState.eventId == 2) {
                            stringBuffer.append("两");
                        } else {
                            stringBuffer.append(VoiceUtils.digitsToChinese("" + playState.eventId));
                        }
                    } else if (codes[j] == 673) {
                        // centerPrice here means a 20 was already passed in this loop. After it
                        // hitCount is spoken, and before it groupIndex, with 2 spoken as 两.
                        if (centerPrice) {
                            if (playState.hitCount == 2) {
                                stringBuffer.append("两");
                            } else {
                                stringBuffer.append(VoiceUtils.digitsToChinese("" + playState.hitCount));
                            }
                        } else {
                            if (playState.groupIndex == 2) {
                                stringBuffer.append("两");
                            } else {
                                stringBuffer.append(VoiceUtils.digitsToChinese("" + playState.groupIndex));
                            }
                        }
                    } else if (codes[j] < 1000) {
                        if (codes[j] == 20) {
                            centerPrice = true;
                        }
                        // Codes below 1000 are looked up by number. Whether a 20 was seen changes
                        // the lookup, and prompt 43 puts a comma before 77.
                        String pSound = VoiceUtils.getNumberName(codes[j], centerPrice);
                        if (43 == promptState.promptIndex
                                && codes[j] == 77) {
                            pSound = "," + pSound;
                        }
                        if (pSound == null) {
                            return false;
                        }
                        // The &R placeholder in code 93's text becomes the next road name for the
                        // current segment, or 当前道路 when none exists.
                        if (codes[j] == 93) {
                            // 用当前道路名替换 "&R"
                            if (dataManager.getNextRoadName(dataManager.guidance.segmentIndex) != null) {
                                String pRoadName = dataManager.getNextRoadName(dataManager.guidance.segmentIndex);
                                if (pRoadName == null) {
                                    continue;
                                }
                                String tmpRoadName = VoiceUtils.normalizeWidth(
                                        RoadNameText.getInstance().convert(pRoadName, false), false);
                                if (tmpRoadName != null) {
                                    pSound = pSound.replaceAll("&R", tmpRoadName);
                                }
                            } else {
                                pSound = pSound.replaceAll("&R", "当前道路");
                            }
                        }
                        stringBuffer.append(pSound);
                        // For segmentIndex 1 the distance is scaled to 70% and rounded down to
                        // tens. Example: 250 gives 175, then 170, which is appended. 300 gives
                        // 210, and any result of 200 or more rejects the whole text. The figure is
                        // appended once, after the first non-zero code below 1000.
                        if (1 == playState.segmentIndex && turnSound == 0) {
                            int scaled = distance * 7 / 10;
                            int rounded = scaled - scaled % 10;
                            if (200 <= rounded) {
                                return false;
                            }
                            if (0 != rounded) {
                                String pSound2 = NaviUtils.formatKilometers(rounded);
                                if (pSound2 == null) {
                                    return false;
                                }
                                stringBuffer.append(pSound2);
                                turnSound = -1;
                            }
                        }
                    } else if (codes[j] == 10004) {
                        String tempVoice;
                        // 10004 speaks distance for prompt 308 and the route's length
                        // otherwise, both through formatKilometers.
                        if (308 == promptState.promptIndex) {
                            tempVoice = NaviUtils.formatKilometers(distance);
                        } else {
                            tempVoice = NaviUtils.formatKilometers(dataManager.routeData.getStepInfo(-1).totalLength);
                        }

                        if (tempVoice == null) {
                            return false;
                        }
                        stringBuffer.append(tempVoice);
                    } else if (codes[j] == 10005) {
                        // 10005 has text only for prompt 43, the route's summed section length
                        // formatted as a duration. Any other prompt fails the whole text.
                        String tempVoice = null;
                        if (43 == promptState.promptIndex) {
                            tempVoice = NaviUtils.formatDuration(dataManager.routeData.getStepInfo(-1).sectionLengthSum);
                        }
                        if (tempVoice == null) {
                            return false;
                        }
                        stringBuffer.append(tempVoice);
                    } else if (codes[j] == 10002) {
                        // 10002 has text only for prompt 43, the destination name. Codes from 1000
                        // to 19999 that are not matched here, such as the 10000 written for prompt
                        // 308, add no text.
                        String tempVoice = null;
                        if (43 == promptState.promptIndex) {
                            tempVoice = RoadNameText.getInstance().convert(dataManager.guide.endPoint.m_sName, true);
                        }
                        if (tempVoice == null) {
                            return false;
                        }
                        stringBuffer.append(tempVoice);
                    } else if (codes[j] >= 20000) {
                        // 道路名语音码，(codes[j] - 20000) 为道路名下标
                        if (43 == promptState.promptIndex) {
                            // Prompt 43 ignores the name index and speaks the road name at the
                            // first route point, or the unnamed-road name for that point's type.
                            if (null != dataManager.getPointAt(0)) {
                                String roadname = dataManager.getNextRoadName(0);
                                String fullName;
                                if (null == roadname) {
                                    fullName = dataManager.getUnnamedRoadName(dataManager.getPointAt(0).type);
                                } else {
                                    fullName = RoadNameText.getInstance().convert(roadname, false);
                                }
                                String tmpRoadname = VoiceUtils.normalizeWidth(fullName, false);
                                if (tmpRoadname == null) {
                                    stringBuffer.append(fullName);
                                } else {
                                    stringBuffer.append(tmpRoadname);
                                }
                            }
                        } else {
                            short m_iRouteID = dataManager.guidance.segmentIndex;
                            // The name index comes from the code. The width-normalized form is
                            // preferred before RoadNameText conversion, and a null or empty name
                            // fails the text.
                            String roadname = dataManager.routeData.getStepInfo(-1).nameArray[codes[j] - 20000];
                            if (roadname == null) {
                                return false;
                            }

                            String widthName = VoiceUtils.normalizeWidth(roadname, true);
                            String tmpRoadname;
                            if (widthName == null) {
                                tmpRoadname = RoadNameText.getInstance().convert(roadname, false);
                            } else {
                                tmpRoadname = RoadNameText.getInstance().convert(widthName, false);
                            }

                            if (tmpRoadname == null || tmpRoadname.equals("")) {
                                return false;
                            }

                            stringBuffer.append(tmpRoadname);
                        }
                    }
                }
            }

            if (stringBuffer.length() != 0) {
                NaviLogger.getInstance().writeNaviLog(stringBuffer.toString());
            }

            // Empty text counts as failure, and the earlier prompt is left as it was.
            if ((stringBuffer == null)
                    || (stringBuffer != null && stringBuffer.length() == 0)) {
                return false;
            }

            // lastPromptIndex and prompt are set only after the text was built.
            promptState.lastPromptIndex = promptState.promptIndex;
            prompt = stringBuffer.toString();
        }

        // Stores the same array object that codes refers to, and this runs even when no text was
        // built.
        promptState.lastCodes = codes;

        return true;
    }

    /**
     * 清除语音内容
     */
    public void clearPrompt() {
        // After this, a buildPrompt call that skips or fails composition returns null instead of
        // old text.
        this.prompt = null;
    }
}
