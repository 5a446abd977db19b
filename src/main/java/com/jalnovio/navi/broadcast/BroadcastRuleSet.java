/*
 * Builds and queries an in-memory set of voice-prompt rules for navigation broadcasts.
 * loadDefaultConfig fills the public config field with a fixed tree: three groups keyed by a turn
 * kind, each with four items keyed by a code, and each item with distance ranges that carry a pair
 * of sound numbers and a scale table of route-length bands and factors. It also adds flat turn,
 * event, sign and lane tables and three mode flags. buildPlayInfo and isBroadcastAllowed take a
 * config argument and walk groups, items and ranges to choose sounds for a node, a code, a
 * distance and a mode. The other is*Allowed helpers read the config field instead, so it must be
 * set first, and isModeAllowed has no null guard. In these helpers a stored value of 0 allows both
 * BroadcastMode.CONCISE and BroadcastMode.DETAIL, 1 allows only DETAIL and 2 only CONCISE.
 */
package com.jalnovio.navi.broadcast;

import android.content.Context;

import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.voice.VoiceUtils;
import com.obnofen.api.navi.enums.BroadcastMode;

/**
 * Holds one rule tree in the public config field, which starts null and is replaced by each
 * loadDefaultConfig call. Methods that take a BroadcastConfig argument ignore this field, so a
 * caller can evaluate a tree other than the one the field-based helpers consult.
 */
public final class BroadcastRuleSet {
	/**
	 * 广播规则总配置
	 */
	public BroadcastConfig config = null;

	/**
	 * 载入默认规则配置
	 */
	public BroadcastConfig loadDefaultConfig(Context context, String path) {
		// 对规则结构进行初始化，并取得规则配置数据
		config = null;
		// Because config was set to null just above, execution always continues past this check,
		// so each call builds a fresh tree that replaces whatever the field held before.
		if (config != null) {
			return config;
		}
		config = new BroadcastConfig();

		// 构建广播结构配置数据容器
		config.groupCount = 3;
		// Groups sit in array order 0, 1, 2 with kinds 0, 1 and 0x7F. buildPlayInfo scans them in
		// this order, so the 0x7F group comes last and is reached only when no earlier group's
		// kind equals the node's turn type.
		config.groups = new BroadcastGroup[config.groupCount];
		for (int i = 0; i < config.groupCount; i++) {
			// 构建分组
			if (config.groups[i] == null) {
				config.groups[i] = new BroadcastGroup();
			}
			// Both branches set four items, so every group has the same item count, and the blocks
			// below address items as indexes 0 to 3 in every group.
			if (i == 0 || i == 1) {
				config.groups[i].itemCount = 4;
			} else {
				config.groups[i].itemCount = 4;
			}

			// 设置分组类型
			if (i == 0) {
				config.groups[i].kind = 0x00;
			} else if (i == 1) {
				config.groups[i].kind = 0x01;
			} else if (i == 2) {
				config.groups[i].kind = 0x7F; // 全局
			}
			// Items are created here only with their array sizes; their final codes, modes,
			// bounds, sounds and scale bands come from the explicit blocks that follow.
			config.groups[i].items = new BroadcastItem[config.groups[i].itemCount];
			for (int k = 0; k < config.groups[i].itemCount; k++) {
				if (config.groups[i].items[k] == null) {
					config.groups[i].items[k] = new BroadcastItem();
				}
				BroadcastItem sound = config.groups[i].items[k];
				// The code chosen in this chain only picks the range count. In groups 0 and 1,
				// item 1 gets 2 ranges, item 2 gets 3 and item 3 gets 1. In group 2 the order is
				// item 1 with 3, item 2 with 1 and item 3 with 2, and every item 0 gets 7. These
				// counts must match the range indexes the later blocks write: group 2 item 3, for
				// example, is filled only for ranges 0 and 1, and writing range 2 would throw
				// ArrayIndexOutOfBoundsException.
				if ((i == 0 || i == 1) && k == 1) {
					sound.code = 1;
					sound.rangeCount = 2;
				} else if ((i == 0 || i == 1) && k == 2) {
					sound.code = 3;
					sound.rangeCount = 3;
				} else if ((i == 0 || i == 1) && k == 3) {
					sound.code = 10;
					sound.rangeCount = 1;
				} else if (i == 2 && k == 1) {
					sound.code = 3;
					sound.rangeCount = 3;
				} else if (i == 2 && k == 2) {
					sound.code = 10;
					sound.rangeCount = 1;
				} else if (i == 2 && k == 3) {
					sound.code = 1;
					sound.rangeCount = 2;
				} else {
					sound.code = 0;
					sound.rangeCount = 7;
				}
				// The five per-range arrays share rangeCount as their length, so index r in lows,
				// highs, soundA, soundB and scales describes the same range.
				sound.lows = new short[sound.rangeCount];
				sound.highs = new short[sound.rangeCount];
				sound.soundA = new short[sound.rangeCount];
				sound.soundB = new short[sound.rangeCount];
				sound.scales = new ScaleTable[sound.rangeCount];
				// Each range gets an empty ScaleTable. Its band arrays are allocated later, once
				// the block that fills it knows the count.
				for (int p = 0; p < sound.rangeCount; p++) {
					sound.scales[p] = new ScaleTable();
				}
				// Every code is reset to zero here. Until the explicit blocks below overwrite it,
				// every item would look like the zero-code fallback to the item lookup in
				// buildPlayInfo.
				sound.code = 0x00;
			}
		}

		// 分组2 区间0
		config.groups[2].items[0].code = 0x00;
		// Only group 2 sets mode explicitly: items 0 and 1 get 0 (both modes) and items 2 and 3
		// get 1 (DETAIL only). The item filter in buildPlayInfo and isBroadcastAllowed reads this
		// value. Groups 0 and 1 leave mode as BroadcastItem initializes it.
		config.groups[2].items[0].mode = 0;
		config.groups[2].items[0].lows[0] = 3;
		// Bounds are compared after scaling, as lows*factor < distance <= highs*factor. Every
		// factor in this scale table is 1.0, so range 0 is (3, 60] at any route length from 0 to
		// 200.
		config.groups[2].items[0].highs[0] = 60;
		config.groups[2].items[0].soundA[0] = 1;
		config.groups[2].items[0].soundB[0] = 0x120;
		// The scale type is checked separately from the item mode. Once a distance falls in this
		// range, type 0 lets both modes use it and type 1 lets only DETAIL use it.
		config.groups[2].items[0].scales[0].type = 0;
		config.groups[2].items[0].scales[0].count = 3;
		config.groups[2].items[0].scales[0].lows = new short[config.groups[2].items[0].scales[0].count];
		config.groups[2].items[0].scales[0].highs = new short[config.groups[2].items[0].scales[0].count];
		config.groups[2].items[0].scales[0].factors = new float[config.groups[2].items[0].scales[0].count];
		config.groups[2].items[0].scales[0].lows[0] = 0;
		config.groups[2].items[0].scales[0].highs[0] = 60;
		config.groups[2].items[0].scales[0].factors[0] = 1.0F;
		config.groups[2].items[0].scales[0].lows[1] = 61;
		config.groups[2].items[0].scales[0].highs[1] = 90;
		config.groups[2].items[0].scales[0].factors[1] = 1.0F;
		config.groups[2].items[0].scales[0].lows[2] = 91;
		config.groups[2].items[0].scales[0].highs[2] = 200;
		config.groups[2].items[0].scales[0].factors[2] = 1.0F;

		// Item 1 of group 2 carries code 3 and three ranges: range 0 here, and ranges 1 and 2
		// written further down.
		config.groups[2].items[1].code = 0x03;
		config.groups[2].items[1].mode = 0;
		config.groups[2].items[1].lows[0] = 3;
		config.groups[2].items[1].highs[0] = 60;
		config.groups[2].items[1].soundA[0] = 1;
		config.groups[2].items[1].soundB[0] = 0x120;
		config.groups[2].items[1].scales[0].type = 0;
		config.groups[2].items[1].scales[0].count = 3;
		config.groups[2].items[1].scales[0].lows = new short[config.groups[2].items[1].scales[0].count];
		config.groups[2].items[1].scales[0].highs = new short[config.groups[2].items[1].scales[0].count];
		config.groups[2].items[1].scales[0].factors = new float[config.groups[2].items[1].scales[0].count];
		config.groups[2].items[1].scales[0].lows[0] = 0;
		config.groups[2].items[1].scales[0].highs[0] = 60;
		config.groups[2].items[1].scales[0].factors[0] = 1.0F;
		config.groups[2].items[1].scales[0].lows[1] = 61;
		config.groups[2].items[1].scales[0].highs[1] = 90;
		config.groups[2].items[1].scales[0].factors[1] = 1.0F;
		config.groups[2].items[1].scales[0].lows[2] = 91;
		config.groups[2].items[1].scales[0].highs[2] = 200;
		config.groups[2].items[1].scales[0].factors[2] = 1.0F;

		// Group 2 item 2 carries code 10 and a single range. For code 10, only distances in (3,
		// 60] can produce sounds, and only in DETAIL mode, because both its mode and this scale
		// type are 1.
		config.groups[2].items[2].code = 0x0A;
		config.groups[2].items[2].mode = 1;
		config.groups[2].items[2].lows[0] = 3;
		config.groups[2].items[2].highs[0] = 60;
		config.groups[2].items[2].soundA[0] = 1;
		config.groups[2].items[2].soundB[0] = 0x120;
		config.groups[2].items[2].scales[0].type = 1;
		config.groups[2].items[2].scales[0].count = 3;
		config.groups[2].items[2].scales[0].lows = new short[config.groups[2].items[2].scales[0].count];
		config.groups[2].items[2].scales[0].highs = new short[config.groups[2].items[2].scales[0].count];
		config.groups[2].items[2].scales[0].factors = new float[config.groups[2].items[2].scales[0].count];
		config.groups[2].items[2].scales[0].lows[0] = 0;
		config.groups[2].items[2].scales[0].highs[0] = 60;
		config.groups[2].items[2].scales[0].factors[0] = 1.0F;
		config.groups[2].items[2].scales[0].lows[1] = 61;
		config.groups[2].items[2].scales[0].highs[1] = 90;
		config.groups[2].items[2].scales[0].factors[1] = 1.0F;
		config.groups[2].items[2].scales[0].lows[2] = 91;
		config.groups[2].items[2].scales[0].highs[2] = 200;
		config.groups[2].items[2].scales[0].factors[2] = 1.0F;

		// Item 3 of group 2 has code 1 and two ranges: range 0 here and range 1 below. Its mode of
		// 1 keeps it out of CONCISE lookups.
		config.groups[2].items[3].code = 0x01;
		config.groups[2].items[3].mode = 1;
		config.groups[2].items[3].lows[0] = 3;
		config.groups[2].items[3].highs[0] = 60;
		config.groups[2].items[3].soundA[0] = 1;
		config.groups[2].items[3].soundB[0] = 0x120;
		config.groups[2].items[3].scales[0].type = 1;
		config.groups[2].items[3].scales[0].count = 3;
		config.groups[2].items[3].scales[0].lows = new short[config.groups[2].items[3].scales[0].count];
		config.groups[2].items[3].scales[0].highs = new short[config.groups[2].items[3].scales[0].count];
		config.groups[2].items[3].scales[0].factors = new float[config.groups[2].items[3].scales[0].count];
		config.groups[2].items[3].scales[0].lows[0] = 0;
		config.groups[2].items[3].scales[0].highs[0] = 60;
		config.groups[2].items[3].scales[0].factors[0] = 1.0F;
		config.groups[2].items[3].scales[0].lows[1] = 61;
		config.groups[2].items[3].scales[0].highs[1] = 90;
		config.groups[2].items[3].scales[0].factors[1] = 1.0F;
		config.groups[2].items[3].scales[0].lows[2] = 91;
		config.groups[2].items[3].scales[0].highs[2] = 200;
		config.groups[2].items[3].scales[0].factors[2] = 1.0F;

		// 分组2 区间1
		config.groups[2].items[0].code = 0x00;
		// Range 1 is written only for items 0, 1 and 3, because item 2 was sized with one range.
		config.groups[2].items[0].lows[1] = 90;
		config.groups[2].items[0].highs[1] = 110;
		config.groups[2].items[0].soundA[1] = 2;
		config.groups[2].items[0].soundB[1] = 0x109;
		config.groups[2].items[0].scales[1].type = 0;
		config.groups[2].items[0].scales[1].count = 3;
		config.groups[2].items[0].scales[1].lows = new short[config.groups[2].items[0].scales[1].count];
		config.groups[2].items[0].scales[1].highs = new short[config.groups[2].items[0].scales[1].count];
		config.groups[2].items[0].scales[1].factors = new float[config.groups[2].items[0].scales[1].count];
		config.groups[2].items[0].scales[1].lows[0] = 0;
		config.groups[2].items[0].scales[1].highs[0] = 60;
		config.groups[2].items[0].scales[1].factors[0] = 1.0F;
		config.groups[2].items[0].scales[1].lows[1] = 61;
		config.groups[2].items[0].scales[1].highs[1] = 90;
		config.groups[2].items[0].scales[1].factors[1] = 1.0F;
		config.groups[2].items[0].scales[1].lows[2] = 91;
		config.groups[2].items[0].scales[1].highs[2] = 200;
		config.groups[2].items[0].scales[1].factors[2] = 1.0F;

		config.groups[2].items[1].code = 0x03;
		// Group 2 item 1 (code 3) uses (190, 250] as its second range, while items 0 and 3 use
		// (90, 110]. The same distance can therefore fall in or out of a range depending on which
		// item the code selects.
		config.groups[2].items[1].lows[1] = 190;
		config.groups[2].items[1].highs[1] = 250;
		config.groups[2].items[1].soundA[1] = 4;
		config.groups[2].items[1].soundB[1] = 0x37;
		config.groups[2].items[1].scales[1].type = 1;
		config.groups[2].items[1].scales[1].count = 3;
		config.groups[2].items[1].scales[1].lows = new short[config.groups[2].items[1].scales[1].count];
		config.groups[2].items[1].scales[1].highs = new short[config.groups[2].items[1].scales[1].count];
		config.groups[2].items[1].scales[1].factors = new float[config.groups[2].items[1].scales[1].count];
		config.groups[2].items[1].scales[1].lows[0] = 0;
		config.groups[2].items[1].scales[1].highs[0] = 60;
		config.groups[2].items[1].scales[1].factors[0] = 1.0F;
		config.groups[2].items[1].scales[1].lows[1] = 61;
		config.groups[2].items[1].scales[1].highs[1] = 90;
		config.groups[2].items[1].scales[1].factors[1] = 1.0F;
		config.groups[2].items[1].scales[1].lows[2] = 91;
		config.groups[2].items[1].scales[1].highs[2] = 200;
		config.groups[2].items[1].scales[1].factors[2] = 1.0F;

		config.groups[2].items[3].code = 0x01;
		config.groups[2].items[3].lows[1] = 90;
		config.groups[2].items[3].highs[1] = 110;
		config.groups[2].items[3].soundA[1] = 2;
		config.groups[2].items[3].soundB[1] = 0x109;
		config.groups[2].items[3].scales[1].type = 1;
		config.groups[2].items[3].scales[1].count = 3;
		config.groups[2].items[3].scales[1].lows = new short[config.groups[2].items[3].scales[1].count];
		config.groups[2].items[3].scales[1].highs = new short[config.groups[2].items[3].scales[1].count];
		config.groups[2].items[3].scales[1].factors = new float[config.groups[2].items[3].scales[1].count];
		config.groups[2].items[3].scales[1].lows[0] = 0;
		config.groups[2].items[3].scales[1].highs[0] = 60;
		config.groups[2].items[3].scales[1].factors[0] = 1.0F;
		config.groups[2].items[3].scales[1].lows[1] = 61;
		config.groups[2].items[3].scales[1].highs[1] = 90;
		config.groups[2].items[3].scales[1].factors[1] = 1.0F;
		config.groups[2].items[3].scales[1].lows[2] = 91;
		config.groups[2].items[3].scales[1].highs[2] = 200;
		config.groups[2].items[3].scales[1].factors[2] = 1.0F;

		// 分组2 区间2
		config.groups[2].items[0].code = 0x00;
		// Range 2 exists only in item 0 and item 1 of this group, which were sized with seven and
		// three ranges; item 3 stops at range 1.
		config.groups[2].items[0].lows[2] = 120;
		config.groups[2].items[0].highs[2] = 170;
		config.groups[2].items[0].soundA[2] = 3;
		config.groups[2].items[0].soundB[2] = 4;
		config.groups[2].items[0].scales[2].type = 0;
		config.groups[2].items[0].scales[2].count = 3;
		config.groups[2].items[0].scales[2].lows = new short[config.groups[2].items[0].scales[2].count];
		config.groups[2].items[0].scales[2].highs = new short[config.groups[2].items[0].scales[2].count];
		config.groups[2].items[0].scales[2].factors = new float[config.groups[2].items[0].scales[2].count];
		config.groups[2].items[0].scales[2].lows[0] = 0;
		config.groups[2].items[0].scales[2].highs[0] = 60;
		config.groups[2].items[0].scales[2].factors[0] = 1.0F;
		config.groups[2].items[0].scales[2].lows[1] = 61;
		config.groups[2].items[0].scales[2].highs[1] = 90;
		config.groups[2].items[0].scales[2].factors[1] = 1.0F;
		config.groups[2].items[0].scales[2].lows[2] = 91;
		config.groups[2].items[0].scales[2].highs[2] = 200;
		config.groups[2].items[0].scales[2].factors[2] = 1.0F;

		config.groups[2].items[1].code = 0x03;
		config.groups[2].items[1].lows[2] = 990;
		config.groups[2].items[1].highs[2] = 1100;
		config.groups[2].items[1].soundA[2] = 6;
		config.groups[2].items[1].soundB[2] = 1;
		config.groups[2].items[1].scales[2].type = 0;
		config.groups[2].items[1].scales[2].count = 3;
		config.groups[2].items[1].scales[2].lows = new short[config.groups[2].items[1].scales[2].count];
		config.groups[2].items[1].scales[2].highs = new short[config.groups[2].items[1].scales[2].count];
		config.groups[2].items[1].scales[2].factors = new float[config.groups[2].items[1].scales[2].count];
		config.groups[2].items[1].scales[2].lows[0] = 0;
		config.groups[2].items[1].scales[2].highs[0] = 60;
		config.groups[2].items[1].scales[2].factors[0] = 1.0F;
		config.groups[2].items[1].scales[2].lows[1] = 61;
		config.groups[2].items[1].scales[2].highs[1] = 90;
		config.groups[2].items[1].scales[2].factors[1] = 1.0F;
		config.groups[2].items[1].scales[2].lows[2] = 91;
		config.groups[2].items[1].scales[2].highs[2] = 200;
		config.groups[2].items[1].scales[2].factors[2] = 1.0F;

		// 分组2 区间3
		config.groups[2].items[0].code = 0x00;
		// Ranges 3 to 6 belong to item 0 alone. Item 0 is the seven-range zero-code item, used as
		// the fallback for codes that no other item in the group matches.
		config.groups[2].items[0].lows[3] = 190;
		config.groups[2].items[0].highs[3] = 250;
		config.groups[2].items[0].soundA[3] = 4;
		config.groups[2].items[0].soundB[3] = 0x37;
		config.groups[2].items[0].scales[3].type = 0;
		config.groups[2].items[0].scales[3].count = 3;
		config.groups[2].items[0].scales[3].lows = new short[config.groups[2].items[0].scales[3].count];
		config.groups[2].items[0].scales[3].highs = new short[config.groups[2].items[0].scales[3].count];
		config.groups[2].items[0].scales[3].factors = new float[config.groups[2].items[0].scales[3].count];
		config.groups[2].items[0].scales[3].lows[0] = 0;
		config.groups[2].items[0].scales[3].highs[0] = 60;
		config.groups[2].items[0].scales[3].factors[0] = 1.0F;
		config.groups[2].items[0].scales[3].lows[1] = 61;
		config.groups[2].items[0].scales[3].highs[1] = 90;
		config.groups[2].items[0].scales[3].factors[1] = 1.0F;
		config.groups[2].items[0].scales[3].lows[2] = 91;
		config.groups[2].items[0].scales[3].highs[2] = 200;
		config.groups[2].items[0].scales[3].factors[2] = 1.0F;

		// 分组2 区间4
		config.groups[2].items[0].code = 0x00;
		config.groups[2].items[0].lows[4] = 470;
		config.groups[2].items[0].highs[4] = 550;
		config.groups[2].items[0].soundA[4] = 5;
		config.groups[2].items[0].soundB[4] = 0x39;
		config.groups[2].items[0].scales[4].type = 0;
		config.groups[2].items[0].scales[4].count = 3;
		config.groups[2].items[0].scales[4].lows = new short[config.groups[2].items[0].scales[4].count];
		config.groups[2].items[0].scales[4].highs = new short[config.groups[2].items[0].scales[4].count];
		config.groups[2].items[0].scales[4].factors = new float[config.groups[2].items[0].scales[4].count];
		config.groups[2].items[0].scales[4].lows[0] = 0;
		config.groups[2].items[0].scales[4].highs[0] = 60;
		config.groups[2].items[0].scales[4].factors[0] = 1.0F;
		config.groups[2].items[0].scales[4].lows[1] = 61;
		config.groups[2].items[0].scales[4].highs[1] = 90;
		config.groups[2].items[0].scales[4].factors[1] = 1.0F;
		config.groups[2].items[0].scales[4].lows[2] = 91;
		config.groups[2].items[0].scales[4].highs[2] = 200;
		config.groups[2].items[0].scales[4].factors[2] = 1.0F;

		// 分组2 区间5
		config.groups[2].items[0].code = 0x00;
		config.groups[2].items[0].lows[5] = 990;
		config.groups[2].items[0].highs[5] = 1100;
		config.groups[2].items[0].soundA[5] = 6;
		config.groups[2].items[0].soundB[5] = 1;
		config.groups[2].items[0].scales[5].type = 0;
		config.groups[2].items[0].scales[5].count = 3;
		config.groups[2].items[0].scales[5].lows = new short[config.groups[2].items[0].scales[5].count];
		config.groups[2].items[0].scales[5].highs = new short[config.groups[2].items[0].scales[5].count];
		config.groups[2].items[0].scales[5].factors = new float[config.groups[2].items[0].scales[5].count];
		config.groups[2].items[0].scales[5].lows[0] = 0;
		config.groups[2].items[0].scales[5].highs[0] = 60;
		config.groups[2].items[0].scales[5].factors[0] = 1.0F;
		config.groups[2].items[0].scales[5].lows[1] = 61;
		config.groups[2].items[0].scales[5].highs[1] = 90;
		config.groups[2].items[0].scales[5].factors[1] = 1.0F;
		config.groups[2].items[0].scales[5].lows[2] = 91;
		config.groups[2].items[0].scales[5].highs[2] = 200;
		config.groups[2].items[0].scales[5].factors[2] = 1.0F;

		// 分组2 区间6
		config.groups[2].items[0].code = 0x00;
		config.groups[2].items[0].lows[6] = 1900;
		config.groups[2].items[0].highs[6] = 2100;
		config.groups[2].items[0].soundA[6] = 7;
		config.groups[2].items[0].soundB[6] = 2;
		// This last range of group 2 item 0 is (1900, 2100] with scale type 1. In CONCISE mode a
		// distance here yields no sound, and because buildPlayInfo stops at the first range
		// containing the distance, it returns null rather than trying later ranges.
		config.groups[2].items[0].scales[6].type = 1;
		config.groups[2].items[0].scales[6].count = 3;
		config.groups[2].items[0].scales[6].lows = new short[config.groups[2].items[0].scales[6].count];
		config.groups[2].items[0].scales[6].highs = new short[config.groups[2].items[0].scales[6].count];
		config.groups[2].items[0].scales[6].factors = new float[config.groups[2].items[0].scales[6].count];
		config.groups[2].items[0].scales[6].lows[0] = 0;
		config.groups[2].items[0].scales[6].highs[0] = 60;
		config.groups[2].items[0].scales[6].factors[0] = 1.0F;
		config.groups[2].items[0].scales[6].lows[1] = 61;
		config.groups[2].items[0].scales[6].highs[1] = 90;
		config.groups[2].items[0].scales[6].factors[1] = 1.0F;
		config.groups[2].items[0].scales[6].lows[2] = 91;
		config.groups[2].items[0].scales[6].highs[2] = 200;
		config.groups[2].items[0].scales[6].factors[2] = 1.0F;

		// 分组1 区间0
		config.groups[1].items[0].code = 0x00;
		// Group 1 repeats group 2's distance ranges for item 0. Its other items are in a different
		// slot order, with code 1 at item 1, code 3 at item 2 and code 10 at item 3, and their
		// modes come from BroadcastItem's own initial value.
		config.groups[1].items[0].lows[0] = 3;
		config.groups[1].items[0].highs[0] = 60;
		config.groups[1].items[0].soundA[0] = 1;
		config.groups[1].items[0].soundB[0] = 0x120;
		config.groups[1].items[0].scales[0].type = 0;
		config.groups[1].items[0].scales[0].count = 3;
		config.groups[1].items[0].scales[0].lows = new short[config.groups[1].items[0].scales[0].count];
		config.groups[1].items[0].scales[0].highs = new short[config.groups[1].items[0].scales[0].count];
		config.groups[1].items[0].scales[0].factors = new float[config.groups[1].items[0].scales[0].count];
		config.groups[1].items[0].scales[0].lows[0] = 0;
		config.groups[1].items[0].scales[0].highs[0] = 60;
		config.groups[1].items[0].scales[0].factors[0] = 1.0F;
		config.groups[1].items[0].scales[0].lows[1] = 61;
		config.groups[1].items[0].scales[0].highs[1] = 90;
		config.groups[1].items[0].scales[0].factors[1] = 1.0F;
		config.groups[1].items[0].scales[0].lows[2] = 91;
		config.groups[1].items[0].scales[0].highs[2] = 200;
		config.groups[1].items[0].scales[0].factors[2] = 1.0F;

		config.groups[1].items[1].code = 0x01;
		config.groups[1].items[1].lows[0] = 3;
		// Item 1 of group 1 (code 1) covers (3, 200] in range 0, and its factors stretch the
		// bounds. With routeLength 95 the factor is 1.2, so the range becomes (3.6, 240] and a
		// distance of 230 still matches.
		config.groups[1].items[1].highs[0] = 200;
		config.groups[1].items[1].soundA[0] = 1;
		config.groups[1].items[1].soundB[0] = 0x120;
		config.groups[1].items[1].scales[0].type = 1;
		config.groups[1].items[1].scales[0].count = 3;
		config.groups[1].items[1].scales[0].lows = new short[config.groups[1].items[1].scales[0].count];
		config.groups[1].items[1].scales[0].highs = new short[config.groups[1].items[1].scales[0].count];
		config.groups[1].items[1].scales[0].factors = new float[config.groups[1].items[1].scales[0].count];
		config.groups[1].items[1].scales[0].lows[0] = 0;
		config.groups[1].items[1].scales[0].highs[0] = 60;
		config.groups[1].items[1].scales[0].factors[0] = 1.0F;
		config.groups[1].items[1].scales[0].lows[1] = 61;
		config.groups[1].items[1].scales[0].highs[1] = 90;
		config.groups[1].items[1].scales[0].factors[1] = 1.1F;
		config.groups[1].items[1].scales[0].lows[2] = 91;
		config.groups[1].items[1].scales[0].highs[2] = 200;
		config.groups[1].items[1].scales[0].factors[2] = 1.2F;

		config.groups[1].items[2].code = 0x03;
		config.groups[1].items[2].lows[0] = 3;
		config.groups[1].items[2].highs[0] = 60;
		config.groups[1].items[2].soundA[0] = 1;
		config.groups[1].items[2].soundB[0] = 0x120;
		config.groups[1].items[2].scales[0].type = 0;
		config.groups[1].items[2].scales[0].count = 3;
		config.groups[1].items[2].scales[0].lows = new short[config.groups[1].items[2].scales[0].count];
		config.groups[1].items[2].scales[0].highs = new short[config.groups[1].items[2].scales[0].count];
		config.groups[1].items[2].scales[0].factors = new float[config.groups[1].items[2].scales[0].count];
		config.groups[1].items[2].scales[0].lows[0] = 0;
		config.groups[1].items[2].scales[0].highs[0] = 60;
		config.groups[1].items[2].scales[0].factors[0] = 1.0F;
		config.groups[1].items[2].scales[0].lows[1] = 61;
		config.groups[1].items[2].scales[0].highs[1] = 90;
		config.groups[1].items[2].scales[0].factors[1] = 1.0F;
		config.groups[1].items[2].scales[0].lows[2] = 91;
		config.groups[1].items[2].scales[0].highs[2] = 200;
		config.groups[1].items[2].scales[0].factors[2] = 1.0F;

		config.groups[1].items[3].code = 0x0A;
		config.groups[1].items[3].lows[0] = 3;
		config.groups[1].items[3].highs[0] = 60;
		config.groups[1].items[3].soundA[0] = 1;
		config.groups[1].items[3].soundB[0] = 0x120;
		config.groups[1].items[3].scales[0].type = 1;
		config.groups[1].items[3].scales[0].count = 3;
		config.groups[1].items[3].scales[0].lows = new short[config.groups[1].items[3].scales[0].count];
		config.groups[1].items[3].scales[0].highs = new short[config.groups[1].items[3].scales[0].count];
		config.groups[1].items[3].scales[0].factors = new float[config.groups[1].items[3].scales[0].count];
		config.groups[1].items[3].scales[0].lows[0] = 0;
		config.groups[1].items[3].scales[0].highs[0] = 60;
		config.groups[1].items[3].scales[0].factors[0] = 1.0F;
		config.groups[1].items[3].scales[0].lows[1] = 61;
		config.groups[1].items[3].scales[0].highs[1] = 90;
		config.groups[1].items[3].scales[0].factors[1] = 1.0F;
		config.groups[1].items[3].scales[0].lows[2] = 91;
		config.groups[1].items[3].scales[0].highs[2] = 200;
		config.groups[1].items[3].scales[0].factors[2] = 1.0F;

		// 分组1 区间1
		config.groups[1].items[0].code = 0x00;
		config.groups[1].items[0].lows[1] = 90;
		config.groups[1].items[0].highs[1] = 110;
		config.groups[1].items[0].soundA[1] = 2;
		config.groups[1].items[0].soundB[1] = 0x109;
		config.groups[1].items[0].scales[1].type = 0;
		config.groups[1].items[0].scales[1].count = 3;
		config.groups[1].items[0].scales[1].lows = new short[config.groups[1].items[0].scales[1].count];
		config.groups[1].items[0].scales[1].highs = new short[config.groups[1].items[0].scales[1].count];
		config.groups[1].items[0].scales[1].factors = new float[config.groups[1].items[0].scales[1].count];
		config.groups[1].items[0].scales[1].lows[0] = 0;
		config.groups[1].items[0].scales[1].highs[0] = 60;
		config.groups[1].items[0].scales[1].factors[0] = 1.0F;
		config.groups[1].items[0].scales[1].lows[1] = 61;
		config.groups[1].items[0].scales[1].highs[1] = 90;
		config.groups[1].items[0].scales[1].factors[1] = 1.0F;
		config.groups[1].items[0].scales[1].lows[2] = 91;
		config.groups[1].items[0].scales[1].highs[2] = 200;
		config.groups[1].items[0].scales[1].factors[2] = 1.0F;

		config.groups[1].items[1].code = 0x01;
		// This is the second range of code 1 in group 1, (300, 450] before scaling. With
		// routeLength in 91–200 the factor is 1.2 and the range becomes (360, 540].
		config.groups[1].items[1].lows[1] = 300;
		config.groups[1].items[1].highs[1] = 450;
		config.groups[1].items[1].soundA[1] = 3;
		config.groups[1].items[1].soundB[1] = 5;
		config.groups[1].items[1].scales[1].type = 1;
		config.groups[1].items[1].scales[1].count = 3;
		config.groups[1].items[1].scales[1].lows = new short[config.groups[1].items[1].scales[1].count];
		config.groups[1].items[1].scales[1].highs = new short[config.groups[1].items[1].scales[1].count];
		config.groups[1].items[1].scales[1].factors = new float[config.groups[1].items[1].scales[1].count];
		config.groups[1].items[1].scales[1].lows[0] = 0;
		config.groups[1].items[1].scales[1].highs[0] = 60;
		config.groups[1].items[1].scales[1].factors[0] = 1.0F;
		config.groups[1].items[1].scales[1].lows[1] = 61;
		config.groups[1].items[1].scales[1].highs[1] = 90;
		config.groups[1].items[1].scales[1].factors[1] = 1.1F;
		config.groups[1].items[1].scales[1].lows[2] = 91;
		config.groups[1].items[1].scales[1].highs[2] = 200;
		config.groups[1].items[1].scales[1].factors[2] = 1.2F;

		config.groups[1].items[2].code = 0x03;
		config.groups[1].items[2].lows[1] = 190;
		config.groups[1].items[2].highs[1] = 250;
		config.groups[1].items[2].soundA[1] = 4;
		config.groups[1].items[2].soundB[1] = 0x37;
		// This range has scale type 1, so for code 3 distances in (190, 250] produce sounds only
		// in DETAIL mode, while ranges 0 and 2 of the same item use type 0.
		config.groups[1].items[2].scales[1].type = 1;
		config.groups[1].items[2].scales[1].count = 3;
		config.groups[1].items[2].scales[1].lows = new short[config.groups[1].items[2].scales[1].count];
		config.groups[1].items[2].scales[1].highs = new short[config.groups[1].items[2].scales[1].count];
		config.groups[1].items[2].scales[1].factors = new float[config.groups[1].items[2].scales[1].count];
		config.groups[1].items[2].scales[1].lows[0] = 0;
		config.groups[1].items[2].scales[1].highs[0] = 60;
		config.groups[1].items[2].scales[1].factors[0] = 1.0F;
		config.groups[1].items[2].scales[1].lows[1] = 61;
		config.groups[1].items[2].scales[1].highs[1] = 90;
		config.groups[1].items[2].scales[1].factors[1] = 1.0F;
		config.groups[1].items[2].scales[1].lows[2] = 91;
		config.groups[1].items[2].scales[1].highs[2] = 200;
		config.groups[1].items[2].scales[1].factors[2] = 1.0F;

		// 分组1 区间2

		config.groups[1].items[0].code = 0x00;
		config.groups[1].items[0].lows[2] = 120;
		config.groups[1].items[0].highs[2] = 170;
		config.groups[1].items[0].soundA[2] = 3;
		config.groups[1].items[0].soundB[2] = 4;
		config.groups[1].items[0].scales[2].type = 0;
		config.groups[1].items[0].scales[2].count = 3;
		config.groups[1].items[0].scales[2].lows = new short[config.groups[1].items[0].scales[2].count];
		config.groups[1].items[0].scales[2].highs = new short[config.groups[1].items[0].scales[2].count];
		config.groups[1].items[0].scales[2].factors = new float[config.groups[1].items[0].scales[2].count];
		config.groups[1].items[0].scales[2].lows[0] = 0;
		config.groups[1].items[0].scales[2].highs[0] = 60;
		config.groups[1].items[0].scales[2].factors[0] = 1.0F;
		config.groups[1].items[0].scales[2].lows[1] = 61;
		config.groups[1].items[0].scales[2].highs[1] = 90;
		config.groups[1].items[0].scales[2].factors[1] = 1.0F;
		config.groups[1].items[0].scales[2].lows[2] = 91;
		config.groups[1].items[0].scales[2].highs[2] = 200;
		config.groups[1].items[0].scales[2].factors[2] = 1.0F;

		config.groups[1].items[2].code = 0x03;
		// The last range of code 3 in group 1 is (990, 1100], the same bounds as range 5 of the
		// fallback item.
		config.groups[1].items[2].lows[2] = 990;
		config.groups[1].items[2].highs[2] = 1100;
		config.groups[1].items[2].soundA[2] = 6;
		config.groups[1].items[2].soundB[2] = 1;
		config.groups[1].items[2].scales[2].type = 0;
		config.groups[1].items[2].scales[2].count = 3;
		config.groups[1].items[2].scales[2].lows = new short[config.groups[1].items[2].scales[2].count];
		config.groups[1].items[2].scales[2].highs = new short[config.groups[1].items[2].scales[2].count];
		config.groups[1].items[2].scales[2].factors = new float[config.groups[1].items[2].scales[2].count];
		config.groups[1].items[2].scales[2].lows[0] = 0;
		config.groups[1].items[2].scales[2].highs[0] = 60;
		config.groups[1].items[2].scales[2].factors[0] = 1.0F;
		config.groups[1].items[2].scales[2].lows[1] = 61;
		config.groups[1].items[2].scales[2].highs[1] = 90;
		config.groups[1].items[2].scales[2].factors[1] = 1.0F;
		config.groups[1].items[2].scales[2].lows[2] = 91;
		config.groups[1].items[2].scales[2].highs[2] = 200;
		config.groups[1].items[2].scales[2].factors[2] = 1.0F;

		// 分组1 区间3

		config.groups[1].items[0].code = 0x00;
		config.groups[1].items[0].lows[3] = 190;
		config.groups[1].items[0].highs[3] = 250;
		config.groups[1].items[0].soundA[3] = 4;
		config.groups[1].items[0].soundB[3] = 0x37;
		config.groups[1].items[0].scales[3].type = 0;
		config.groups[1].items[0].scales[3].count = 3;
		config.groups[1].items[0].scales[3].lows = new short[config.groups[1].items[0].scales[3].count];
		config.groups[1].items[0].scales[3].highs = new short[config.groups[1].items[0].scales[3].count];
		config.groups[1].items[0].scales[3].factors = new float[config.groups[1].items[0].scales[3].count];
		config.groups[1].items[0].scales[3].lows[0] = 0;
		config.groups[1].items[0].scales[3].highs[0] = 60;
		config.groups[1].items[0].scales[3].factors[0] = 1.0F;
		config.groups[1].items[0].scales[3].lows[1] = 61;
		config.groups[1].items[0].scales[3].highs[1] = 90;
		config.groups[1].items[0].scales[3].factors[1] = 1.0F;
		config.groups[1].items[0].scales[3].lows[2] = 91;
		config.groups[1].items[0].scales[3].highs[2] = 200;
		config.groups[1].items[0].scales[3].factors[2] = 1.0F;
		// 分组1 区间4
		config.groups[1].items[0].code = 0x00;
		config.groups[1].items[0].lows[4] = 470;
		config.groups[1].items[0].highs[4] = 550;
		config.groups[1].items[0].soundA[4] = 5;
		config.groups[1].items[0].soundB[4] = 0x39;
		config.groups[1].items[0].scales[4].type = 0;
		config.groups[1].items[0].scales[4].count = 3;
		config.groups[1].items[0].scales[4].lows = new short[config.groups[1].items[0].scales[4].count];
		config.groups[1].items[0].scales[4].highs = new short[config.groups[1].items[0].scales[4].count];
		config.groups[1].items[0].scales[4].factors = new float[config.groups[1].items[0].scales[4].count];
		config.groups[1].items[0].scales[4].lows[0] = 0;
		config.groups[1].items[0].scales[4].highs[0] = 60;
		config.groups[1].items[0].scales[4].factors[0] = 1.0F;
		config.groups[1].items[0].scales[4].lows[1] = 61;
		config.groups[1].items[0].scales[4].highs[1] = 90;
		config.groups[1].items[0].scales[4].factors[1] = 1.0F;
		config.groups[1].items[0].scales[4].lows[2] = 91;
		config.groups[1].items[0].scales[4].highs[2] = 200;
		config.groups[1].items[0].scales[4].factors[2] = 1.0F;
		// 分组1 区间5
		config.groups[1].items[0].code = 0x00;
		config.groups[1].items[0].lows[5] = 990;
		config.groups[1].items[0].highs[5] = 1100;
		config.groups[1].items[0].soundA[5] = 6;
		config.groups[1].items[0].soundB[5] = 1;
		config.groups[1].items[0].scales[5].type = 0;
		config.groups[1].items[0].scales[5].count = 3;
		config.groups[1].items[0].scales[5].lows = new short[config.groups[1].items[0].scales[5].count];
		config.groups[1].items[0].scales[5].highs = new short[config.groups[1].items[0].scales[5].count];
		config.groups[1].items[0].scales[5].factors = new float[config.groups[1].items[0].scales[5].count];
		config.groups[1].items[0].scales[5].lows[0] = 0;
		config.groups[1].items[0].scales[5].highs[0] = 60;
		config.groups[1].items[0].scales[5].factors[0] = 1.0F;
		config.groups[1].items[0].scales[5].lows[1] = 61;
		config.groups[1].items[0].scales[5].highs[1] = 90;
		config.groups[1].items[0].scales[5].factors[1] = 1.0F;
		config.groups[1].items[0].scales[5].lows[2] = 91;
		config.groups[1].items[0].scales[5].highs[2] = 200;
		config.groups[1].items[0].scales[5].factors[2] = 1.0F;

		// 分组1 区间6
		config.groups[1].items[0].code = 0x00;
		config.groups[1].items[0].lows[6] = 1900;
		config.groups[1].items[0].highs[6] = 2100;
		config.groups[1].items[0].soundA[6] = 7;
		config.groups[1].items[0].soundB[6] = 2;
		// Unlike group 2, the last range of item 0 in group 1 uses scale type 0, so a distance in
		// (1900, 2100] produces sounds in both modes.
		config.groups[1].items[0].scales[6].type = 0;
		config.groups[1].items[0].scales[6].count = 3;
		config.groups[1].items[0].scales[6].lows = new short[config.groups[1].items[0].scales[6].count];
		config.groups[1].items[0].scales[6].highs = new short[config.groups[1].items[0].scales[6].count];
		config.groups[1].items[0].scales[6].factors = new float[config.groups[1].items[0].scales[6].count];
		config.groups[1].items[0].scales[6].lows[0] = 0;
		config.groups[1].items[0].scales[6].highs[0] = 60;
		config.groups[1].items[0].scales[6].factors[0] = 1.0F;
		config.groups[1].items[0].scales[6].lows[1] = 61;
		config.groups[1].items[0].scales[6].highs[1] = 90;
		config.groups[1].items[0].scales[6].factors[1] = 1.0F;
		config.groups[1].items[0].scales[6].lows[2] = 91;
		config.groups[1].items[0].scales[6].highs[2] = 200;
		config.groups[1].items[0].scales[6].factors[2] = 1.0F;

		// 分组0 区间0
		config.groups[0].items[0].code = 0x00;
		config.groups[0].items[0].lows[0] = 3;
		// Group 0 spans the widest distances: its fallback item runs from (3, 160] up to (4900,
		// 5000]. In ranges 0 to 4 its factors grow with route length, reaching 1.5 or 1.6 in the
		// 91–200 band.
		config.groups[0].items[0].highs[0] = 160;
		config.groups[0].items[0].soundA[0] = 1;
		config.groups[0].items[0].soundB[0] = 0x120;
		config.groups[0].items[0].scales[0].type = 0;
		config.groups[0].items[0].scales[0].count = 3;
		config.groups[0].items[0].scales[0].lows = new short[config.groups[0].items[0].scales[0].count];
		config.groups[0].items[0].scales[0].highs = new short[config.groups[0].items[0].scales[0].count];
		config.groups[0].items[0].scales[0].factors = new float[config.groups[0].items[0].scales[0].count];
		config.groups[0].items[0].scales[0].lows[0] = 0;
		config.groups[0].items[0].scales[0].highs[0] = 60;
		config.groups[0].items[0].scales[0].factors[0] = 1.0F;
		config.groups[0].items[0].scales[0].lows[1] = 61;
		config.groups[0].items[0].scales[0].highs[1] = 90;
		config.groups[0].items[0].scales[0].factors[1] = 1.1F;
		config.groups[0].items[0].scales[0].lows[2] = 91;
		config.groups[0].items[0].scales[0].highs[2] = 200;
		// Worked example: with routeLength 150 the factor is 1.5, so range 0 becomes (4.5, 240]. A
		// distance of 200 matches here and yields soundA[0] and soundB[0].
		config.groups[0].items[0].scales[0].factors[2] = 1.5F;

		config.groups[0].items[1].code = 0x01;
		config.groups[0].items[1].lows[0] = 3;
		// 0x136 is 310, so code 1's first range in group 0 spans (3, 310] before scaling.
		config.groups[0].items[1].highs[0] = 0x136;
		config.groups[0].items[1].soundA[0] = 1;
		config.groups[0].items[1].soundB[0] = 0x120;
		config.groups[0].items[1].scales[0].type = 1;
		config.groups[0].items[1].scales[0].count = 3;
		config.groups[0].items[1].scales[0].lows = new short[config.groups[0].items[1].scales[0].count];
		config.groups[0].items[1].scales[0].highs = new short[config.groups[0].items[1].scales[0].count];
		config.groups[0].items[1].scales[0].factors = new float[config.groups[0].items[1].scales[0].count];
		config.groups[0].items[1].scales[0].lows[0] = 0;
		config.groups[0].items[1].scales[0].highs[0] = 60;
		config.groups[0].items[1].scales[0].factors[0] = 1.0F;
		config.groups[0].items[1].scales[0].lows[1] = 61;
		config.groups[0].items[1].scales[0].highs[1] = 90;
		config.groups[0].items[1].scales[0].factors[1] = 1.1F;
		config.groups[0].items[1].scales[0].lows[2] = 91;
		config.groups[0].items[1].scales[0].highs[2] = 200;
		config.groups[0].items[1].scales[0].factors[2] = 1.2F;

		config.groups[0].items[2].code = 0x03;
		config.groups[0].items[2].lows[0] = 3;
		config.groups[0].items[2].highs[0] = 60;
		config.groups[0].items[2].soundA[0] = 1;
		config.groups[0].items[2].soundB[0] = 0x120;
		config.groups[0].items[2].scales[0].type = 0;
		config.groups[0].items[2].scales[0].count = 3;
		config.groups[0].items[2].scales[0].lows = new short[config.groups[0].items[2].scales[0].count];
		config.groups[0].items[2].scales[0].highs = new short[config.groups[0].items[2].scales[0].count];
		config.groups[0].items[2].scales[0].factors = new float[config.groups[0].items[2].scales[0].count];
		config.groups[0].items[2].scales[0].lows[0] = 0;
		config.groups[0].items[2].scales[0].highs[0] = 60;
		config.groups[0].items[2].scales[0].factors[0] = 1.0F;
		config.groups[0].items[2].scales[0].lows[1] = 61;
		config.groups[0].items[2].scales[0].highs[1] = 90;
		config.groups[0].items[2].scales[0].factors[1] = 1.1F;
		config.groups[0].items[2].scales[0].lows[2] = 91;
		config.groups[0].items[2].scales[0].highs[2] = 200;
		// For code 3 in group 0 the first range follows the fallback's scaling: a factor of 1.1
		// for route lengths 61–90 and 1.5 for 91–200.
		config.groups[0].items[2].scales[0].factors[2] = 1.5F;

		config.groups[0].items[3].code = 0x0A;
		config.groups[0].items[3].lows[0] = 3;
		config.groups[0].items[3].highs[0] = 60;
		config.groups[0].items[3].soundA[0] = 1;
		config.groups[0].items[3].soundB[0] = 0x120;
		config.groups[0].items[3].scales[0].type = 1;
		config.groups[0].items[3].scales[0].count = 3;
		config.groups[0].items[3].scales[0].lows = new short[config.groups[0].items[3].scales[0].count];
		config.groups[0].items[3].scales[0].highs = new short[config.groups[0].items[3].scales[0].count];
		config.groups[0].items[3].scales[0].factors = new float[config.groups[0].items[3].scales[0].count];
		config.groups[0].items[3].scales[0].lows[0] = 0;
		config.groups[0].items[3].scales[0].highs[0] = 60;
		config.groups[0].items[3].scales[0].factors[0] = 1.0F;
		config.groups[0].items[3].scales[0].lows[1] = 61;
		config.groups[0].items[3].scales[0].highs[1] = 90;
		config.groups[0].items[3].scales[0].factors[1] = 1.0F;
		config.groups[0].items[3].scales[0].lows[2] = 91;
		config.groups[0].items[3].scales[0].highs[2] = 200;
		config.groups[0].items[3].scales[0].factors[2] = 1.0F;

		// 分组0 区间1
		config.groups[0].items[0].code = 0x00;
		config.groups[0].items[0].lows[1] = 190;
		config.groups[0].items[0].highs[1] = 250;
		config.groups[0].items[0].soundA[1] = 2;
		config.groups[0].items[0].soundB[1] = 0x37;
		config.groups[0].items[0].scales[1].type = 0;
		config.groups[0].items[0].scales[1].count = 3;
		config.groups[0].items[0].scales[1].lows = new short[config.groups[0].items[0].scales[1].count];
		config.groups[0].items[0].scales[1].highs = new short[config.groups[0].items[0].scales[1].count];
		config.groups[0].items[0].scales[1].factors = new float[config.groups[0].items[0].scales[1].count];
		config.groups[0].items[0].scales[1].lows[0] = 0;
		config.groups[0].items[0].scales[1].highs[0] = 60;
		config.groups[0].items[0].scales[1].factors[0] = 1.0F;
		config.groups[0].items[0].scales[1].lows[1] = 61;
		config.groups[0].items[0].scales[1].highs[1] = 90;
		config.groups[0].items[0].scales[1].factors[1] = 1.2F;
		config.groups[0].items[0].scales[1].lows[2] = 91;
		config.groups[0].items[0].scales[1].highs[2] = 200;
		config.groups[0].items[0].scales[1].factors[2] = 1.5F;

		config.groups[0].items[1].code = 0x01;
		config.groups[0].items[1].lows[1] = 400;
		// With routeLength 100 the factor is 1.3, so this range becomes (520, 845].
		config.groups[0].items[1].highs[1] = 650;
		config.groups[0].items[1].soundA[1] = 3;
		config.groups[0].items[1].soundB[1] = 5;
		config.groups[0].items[1].scales[1].type = 1;
		config.groups[0].items[1].scales[1].count = 3;
		config.groups[0].items[1].scales[1].lows = new short[config.groups[0].items[1].scales[1].count];
		config.groups[0].items[1].scales[1].highs = new short[config.groups[0].items[1].scales[1].count];
		config.groups[0].items[1].scales[1].factors = new float[config.groups[0].items[1].scales[1].count];
		config.groups[0].items[1].scales[1].lows[0] = 0;
		config.groups[0].items[1].scales[1].highs[0] = 60;
		config.groups[0].items[1].scales[1].factors[0] = 1.0F;
		config.groups[0].items[1].scales[1].lows[1] = 61;
		config.groups[0].items[1].scales[1].highs[1] = 90;
		config.groups[0].items[1].scales[1].factors[1] = 1.2F;
		config.groups[0].items[1].scales[1].lows[2] = 91;
		config.groups[0].items[1].scales[1].highs[2] = 200;
		config.groups[0].items[1].scales[1].factors[2] = 1.3F;

		config.groups[0].items[2].code = 0x03;
		config.groups[0].items[2].lows[1] = 190;
		config.groups[0].items[2].highs[1] = 250;
		config.groups[0].items[2].soundA[1] = 2;
		config.groups[0].items[2].soundB[1] = 0x37;
		config.groups[0].items[2].scales[1].type = 1;
		config.groups[0].items[2].scales[1].count = 3;
		config.groups[0].items[2].scales[1].lows = new short[config.groups[0].items[2].scales[1].count];
		config.groups[0].items[2].scales[1].highs = new short[config.groups[0].items[2].scales[1].count];
		config.groups[0].items[2].scales[1].factors = new float[config.groups[0].items[2].scales[1].count];
		config.groups[0].items[2].scales[1].lows[0] = 0;
		config.groups[0].items[2].scales[1].highs[0] = 60;
		config.groups[0].items[2].scales[1].factors[0] = 1.0F;
		config.groups[0].items[2].scales[1].lows[1] = 61;
		config.groups[0].items[2].scales[1].highs[1] = 90;
		config.groups[0].items[2].scales[1].factors[1] = 1.2F;
		config.groups[0].items[2].scales[1].lows[2] = 91;
		config.groups[0].items[2].scales[1].highs[2] = 200;
		config.groups[0].items[2].scales[1].factors[2] = 1.5F;

		// 分组0 区间2

		config.groups[0].items[0].code = 0x00;
		config.groups[0].items[0].lows[2] = 290;
		config.groups[0].items[0].highs[2] = 350;
		config.groups[0].items[0].soundA[2] = 3;
		config.groups[0].items[0].soundB[2] = 5;
		config.groups[0].items[0].scales[2].type = 0;
		config.groups[0].items[0].scales[2].count = 3;
		config.groups[0].items[0].scales[2].lows = new short[config.groups[0].items[0].scales[2].count];
		config.groups[0].items[0].scales[2].highs = new short[config.groups[0].items[0].scales[2].count];
		config.groups[0].items[0].scales[2].factors = new float[config.groups[0].items[0].scales[2].count];
		config.groups[0].items[0].scales[2].lows[0] = 0;
		config.groups[0].items[0].scales[2].highs[0] = 60;
		config.groups[0].items[0].scales[2].factors[0] = 1.0F;
		config.groups[0].items[0].scales[2].lows[1] = 61;
		config.groups[0].items[0].scales[2].highs[1] = 90;
		config.groups[0].items[0].scales[2].factors[1] = 1.2F;
		config.groups[0].items[0].scales[2].lows[2] = 91;
		config.groups[0].items[0].scales[2].highs[2] = 200;
		config.groups[0].items[0].scales[2].factors[2] = 1.5F;

		config.groups[0].items[2].code = 0x03;
		config.groups[0].items[2].lows[2] = 990;
		config.groups[0].items[2].highs[2] = 1100;
		config.groups[0].items[2].soundA[2] = 5;
		config.groups[0].items[2].soundB[2] = 1;
		config.groups[0].items[2].scales[2].type = 0;
		config.groups[0].items[2].scales[2].count = 3;
		config.groups[0].items[2].scales[2].lows = new short[config.groups[0].items[2].scales[2].count];
		config.groups[0].items[2].scales[2].highs = new short[config.groups[0].items[2].scales[2].count];
		config.groups[0].items[2].scales[2].factors = new float[config.groups[0].items[2].scales[2].count];
		config.groups[0].items[2].scales[2].lows[0] = 0;
		config.groups[0].items[2].scales[2].highs[0] = 60;
		config.groups[0].items[2].scales[2].factors[0] = 1.0F;
		config.groups[0].items[2].scales[2].lows[1] = 61;
		config.groups[0].items[2].scales[2].highs[1] = 90;
		// For routeLength 70 the factor is 1.3, which widens (990, 1100] to about (1287, 1430].
		config.groups[0].items[2].scales[2].factors[1] = 1.3F;
		config.groups[0].items[2].scales[2].lows[2] = 91;
		config.groups[0].items[2].scales[2].highs[2] = 200;
		config.groups[0].items[2].scales[2].factors[2] = 1.6F;

		// 分组0 区间3

		config.groups[0].items[0].code = 0x00;
		config.groups[0].items[0].lows[3] = 550;
		config.groups[0].items[0].highs[3] = 650;
		config.groups[0].items[0].soundA[3] = 4;
		config.groups[0].items[0].soundB[3] = 8;
		config.groups[0].items[0].scales[3].type = 0;
		config.groups[0].items[0].scales[3].count = 3;
		config.groups[0].items[0].scales[3].lows = new short[config.groups[0].items[0].scales[3].count];
		config.groups[0].items[0].scales[3].highs = new short[config.groups[0].items[0].scales[3].count];
		config.groups[0].items[0].scales[3].factors = new float[config.groups[0].items[0].scales[3].count];
		config.groups[0].items[0].scales[3].lows[0] = 0;
		config.groups[0].items[0].scales[3].highs[0] = 60;
		config.groups[0].items[0].scales[3].factors[0] = 1.0F;
		config.groups[0].items[0].scales[3].lows[1] = 61;
		config.groups[0].items[0].scales[3].highs[1] = 90;
		config.groups[0].items[0].scales[3].factors[1] = 1.3F;
		config.groups[0].items[0].scales[3].lows[2] = 91;
		config.groups[0].items[0].scales[3].highs[2] = 200;
		config.groups[0].items[0].scales[3].factors[2] = 1.6F;
		// 分组0 区间4
		config.groups[0].items[0].code = 0x00;
		config.groups[0].items[0].lows[4] = 900;
		config.groups[0].items[0].highs[4] = 1100;
		config.groups[0].items[0].soundA[4] = 5;
		config.groups[0].items[0].soundB[4] = 1;
		config.groups[0].items[0].scales[4].type = 0;
		config.groups[0].items[0].scales[4].count = 3;
		config.groups[0].items[0].scales[4].lows = new short[config.groups[0].items[0].scales[4].count];
		config.groups[0].items[0].scales[4].highs = new short[config.groups[0].items[0].scales[4].count];
		config.groups[0].items[0].scales[4].factors = new float[config.groups[0].items[0].scales[4].count];
		config.groups[0].items[0].scales[4].lows[0] = 0;
		config.groups[0].items[0].scales[4].highs[0] = 60;
		config.groups[0].items[0].scales[4].factors[0] = 1.0F;
		config.groups[0].items[0].scales[4].lows[1] = 61;
		config.groups[0].items[0].scales[4].highs[1] = 90;
		config.groups[0].items[0].scales[4].factors[1] = 1.3F;
		config.groups[0].items[0].scales[4].lows[2] = 91;
		config.groups[0].items[0].scales[4].highs[2] = 200;
		config.groups[0].items[0].scales[4].factors[2] = 1.6F;
		// 分组0 区间5
		config.groups[0].items[0].code = 0x00;
		config.groups[0].items[0].lows[5] = 1900;
		config.groups[0].items[0].highs[5] = 2100;
		config.groups[0].items[0].soundA[5] = 6;
		config.groups[0].items[0].soundB[5] = 2;
		config.groups[0].items[0].scales[5].type = 0;
		config.groups[0].items[0].scales[5].count = 3;
		config.groups[0].items[0].scales[5].lows = new short[config.groups[0].items[0].scales[5].count];
		config.groups[0].items[0].scales[5].highs = new short[config.groups[0].items[0].scales[5].count];
		config.groups[0].items[0].scales[5].factors = new float[config.groups[0].items[0].scales[5].count];
		config.groups[0].items[0].scales[5].lows[0] = 0;
		config.groups[0].items[0].scales[5].highs[0] = 60;
		config.groups[0].items[0].scales[5].factors[0] = 1.0F;
		config.groups[0].items[0].scales[5].lows[1] = 61;
		config.groups[0].items[0].scales[5].highs[1] = 90;
		config.groups[0].items[0].scales[5].factors[1] = 1.0F;
		config.groups[0].items[0].scales[5].lows[2] = 91;
		config.groups[0].items[0].scales[5].highs[2] = 200;
		config.groups[0].items[0].scales[5].factors[2] = 1.0F;

		// 分组0 区间6
		config.groups[0].items[0].code = 0x00;
		config.groups[0].items[0].lows[6] = 4900;
		config.groups[0].items[0].highs[6] = 5000;
		config.groups[0].items[0].soundA[6] = 7;
		config.groups[0].items[0].soundB[6] = 0x108;
		// Range 6 of group 0 has scale type 1, so distances in (4900, 5000] produce sounds only in
		// DETAIL mode.
		config.groups[0].items[0].scales[6].type = 1;
		config.groups[0].items[0].scales[6].count = 3;
		config.groups[0].items[0].scales[6].lows = new short[config.groups[0].items[0].scales[6].count];
		config.groups[0].items[0].scales[6].highs = new short[config.groups[0].items[0].scales[6].count];
		config.groups[0].items[0].scales[6].factors = new float[config.groups[0].items[0].scales[6].count];
		config.groups[0].items[0].scales[6].lows[0] = 0;
		config.groups[0].items[0].scales[6].highs[0] = 60;
		config.groups[0].items[0].scales[6].factors[0] = 1.0F;
		config.groups[0].items[0].scales[6].lows[1] = 61;
		config.groups[0].items[0].scales[6].highs[1] = 90;
		config.groups[0].items[0].scales[6].factors[1] = 1.0F;
		config.groups[0].items[0].scales[6].lows[2] = 91;
		config.groups[0].items[0].scales[6].highs[2] = 200;
		config.groups[0].items[0].scales[6].factors[2] = 1.0F;

		// 构建转弯表
		config.turnTable = new TurnTable();
		config.turnTable.maxDistance = 600;
		config.turnTable.firstIndex = 0;
		config.turnTable.count = 13;
		config.turnTable.entries = new TurnEntry[config.turnTable.count];
		for (int k = 0; k < config.turnTable.count; k++) {
			TurnEntry node = new TurnEntry();
			if (k == 0) {
				node.type = 0;
			} else {
				node.type = 1;
			}
			// Codes start at 1, so index k holds code k + 1. isCodeAllowed searches by code value,
			// so the entry order matters only if a code appears more than once.
			node.code = (short) (k + 1);
			node.distance = 600;
			config.turnTable.entries[k] = node;
		}

		// 构建事件表
		config.eventTable = new EventTable();
		config.eventTable.distance = 200;
		// The event table holds codes 1 to 47. The thirteen codes listed below get type 0 and are
		// allowed in both modes; the other 34 get type 1, which isEventAllowed allows only in
		// DETAIL mode.
		config.eventTable.count = 47;
		config.eventTable.flag = 0;
		config.eventTable.entries = new EventEntry[config.eventTable.count];
		for (int k = 0; k < config.eventTable.count; k++) {
			EventEntry node = new EventEntry();
			node.distance = 200;
			node.code = (short) (k + 1);
			// The list is not in numeric order. For example, code 12 (0x0C) and code 41 (0x29) are
			// type 0, while codes 5 and 10 fall through to type 1.
			if (node.code == 0x01 || node.code == 0x02 || node.code == 0x03
					|| node.code == 0x04 || node.code == 0x0C
					|| node.code == 0x26 || node.code == 0x27
					|| node.code == 0x29 || node.code == 0x2A
					|| node.code == 0x2F || node.code == 0x07
					|| node.code == 0x08 || node.code == 0x09) {
				node.type = 0;
			} else {
				node.type = 1;
			}
			config.eventTable.entries[k] = node;
		}

		// 构建声音表
		config.soundTable = new SoundTable();
		config.soundTable.distance = 200;
		// Both sound flags are 0, so isFlagAllowed returns true for any index in both modes.
		config.soundTable.secondFlag = 0;
		// The modeFlag, soundModeFlag and tipModeFlag values assigned after this line are all 1.
		// Their checks read 1 as DETAIL only, so with these defaults isModeAllowed,
		// isSoundModeAllowed and isTipModeAllowed return false for CONCISE.
		config.soundTable.firstFlag = 0;

		// 模式标志
		config.modeFlag = (byte) 1;

		// 声音模式
		config.soundModeFlag = (byte) 1;

		// 提示模式
		config.tipModeFlag = (byte) 1;

		// 标识表
		config.signTable = new SignTable();
		// The sign table lists codes 1, 10 and 20. Code 1 has flag 1, so isKeyAllowed(1, CONCISE)
		// is false; codes 10 and 20 have flag 0 and pass in both modes, as do codes that are not
		// listed.
		config.signTable.count = 3;
		// codes and flags are parallel arrays of length count, and isKeyAllowed pairs them by
		// index.
		config.signTable.flags = new byte[config.signTable.count];
		config.signTable.codes = new short[config.signTable.count];
		config.signTable.codes[0] = 1;
		config.signTable.flags[0] = 1;
		config.signTable.codes[1] = 10;
		config.signTable.flags[1] = 0;
		config.signTable.codes[2] = 20;
		config.signTable.flags[2] = 0;

		// 车道表
		config.laneTable = new LaneTable();
		// Lane codes 1 and 2 both have flag 0, so isLaneAllowed returns true for them in either
		// mode, as it does for any code not listed.
		config.laneTable.count = 2;
		config.laneTable.codes = new short[config.laneTable.count];
		config.laneTable.flags = new byte[config.laneTable.count];
		config.laneTable.codes[0] = 1;
		config.laneTable.flags[0] = 0;
		config.laneTable.codes[1] = 2;
		config.laneTable.flags[1] = 0;

		// The same object is stored in config and returned, so changes made through the returned
		// reference are also seen by the field-based helpers.
		return config;
	}

	/**
	 * 构建播报信息
	 * 
	 * @param config
	 *            播报规则配置
	 * @param priority
	 *            写入播放信息的类别值
	 * @param routeLength
	 *            用于查找比例因子的值
	 * @param curNode
	 *            当前路口
	 * @param distance
	 *            与播报区间比较的距离
	 * @param turnDistance
	 *            播报项编码
	 * @param mode
	 *            播报模式
	 * @return 播放信息，未找到时为null
	 */
	public PlayInfo buildPlayInfo(BroadcastConfig config, byte priority,
			short routeLength, RouteNode curNode, RouteNode nextNode,
			byte length, int distance, int turnDistance, int laneCount,
			int eyeDistance, int mode) {
		// Works in three stages: pick an item from the group whose kind matches curNode.turnType
		// (or from the 0x7F group), pick the first range of that item whose scaled bounds contain
		// distance, then wrap that range's sound pair in a new PlayInfo. The turnDistance argument
		// is compared with item codes, and routeLength picks the scale factor. It uses the config
		// argument, not the field. A null config returns null, but curNode must be non-null.
		if (config == null) {
			return null;
		}

		// 查找符合要求的播报项
		int groupIndex = 0;
		BroadcastItem soundItem = null;
		// Groups are scanned in array order. A group whose kind equals the turn type ends the scan
		// once its items are checked. A 0x7F group is used when its kind differs from the turn
		// type, but it does not end the scan. With the default tree, turnType 0 or 1 selects group
		// 0 or 1, turnType 127 reaches group 2 through the first branch, and any other value
		// reaches it through the second.
		for (groupIndex = 0; groupIndex < config.groupCount; groupIndex++) {
			// groups must hold groupCount non-null entries, because each one's kind is read
			// without a check.
			BroadcastGroup groupItem = config.groups[groupIndex];
			if (groupItem.kind == curNode.turnType) {
				// 查询播放项
				int k = 0;
				// An item whose code equals turnDistance decides the result and stops the scan. It
				// is kept if its mode suits the requested mode; otherwise the result becomes null,
				// even if a fallback was found earlier. Code-0 items are remembered as fallbacks
				// along the way. Example in group 0: turnDistance 3 first stores item 0, skips
				// item 1, then matches item 2. With turnDistance 5 nothing matches, so item 0
				// stays.
				for (k = 0; k < groupItem.itemCount; k++) {
					BroadcastItem item = groupItem.items[k];
					if (item.code == turnDistance) {
						// Item mode 0 suits both modes, 2 suits only CONCISE and 1 only DETAIL. A
						// mode argument other than these two never selects an item.
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						} else {
							soundItem = null;
						}
						break;
					} else if (item.code == 0x00) {
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						}
					}
				}
				// This break ends the group scan, so groups after the matching one are not
				// consulted, even a later 0x7F group.
				break;
			} else if (groupItem.kind == 0x7F) {
				// 全局
				int k = 0;
				for (k = 0; k < groupItem.itemCount; k++) {
					BroadcastItem item = groupItem.items[k];
					if (item.code == turnDistance) {
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						} else {
							soundItem = null;
						}
						break;
					} else if (item.code == 0x00) {
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						} else {
							// In the 0x7F group, a fallback item whose mode does not suit clears
							// any earlier choice. In a kind-matched group, such a fallback is
							// simply passed over.
							soundItem = null;
						}
					}
				}
			}
		}

		// 未查找到播报信息
		if (soundItem == null) {
			// A null result covers three cases: no matching group, an exact-code item whose mode
			// does not suit, and no usable fallback.
			return null;
		}

		byte bMode = 0;
		// Turn types 0 and 1 are copied, and every other turn type maps to 127, the kind of the
		// global group.
		switch (curNode.turnType) {
		case 0:
			bMode = 0;
			break;
		case 1:
			bMode = 1;
			break;
		case 127:
		default:
			bMode = 127;
			break;
		}

		// 在查找到的播报项中，查找合适的比例项
		short s1 = -1;
		short s2 = -1;
		// factor is declared outside the range loop and is not reset. A range whose scale table
		// has no band containing routeLength keeps the previous range's factor, or 0.0 for range
		// 0. With 0.0 the test becomes 0 < distance <= 0, which no distance meets. For example,
		// routeLength 250 lies outside every default band, so every range fails and null is
		// returned.
		float factor = 0.0F;
		int rangeIndex = 0;
		int scaleIndex = 0;
		// rangeCount bounds this loop, so it must not exceed the lengths of lows, highs, soundA,
		// soundB and scales. loadDefaultConfig allocates all five with exactly that length.
		for (rangeIndex = 0; rangeIndex < soundItem.rangeCount; rangeIndex++) {
			ScaleTable scaleTable = soundItem.scales[rangeIndex];

			// 查找比例因子
			for (scaleIndex = 0; scaleIndex < scaleTable.count; scaleIndex++) {
				// Bands are inclusive at both ends, and the first band containing routeLength
				// wins. The default bands 0–60, 61–90 and 91–200 do not overlap, but a routeLength
				// between two bands, such as 60.5, cannot occur because routeLength is a short.
				if (scaleTable.lows[scaleIndex] <= routeLength
						&& scaleTable.highs[scaleIndex] >= routeLength) {
					factor = scaleTable.factors[scaleIndex];
					break;
				}
			}
			// The range test excludes the low end, includes the high end and uses float bounds.
			// Example: lows 190, highs 250 and factor 1.2 give (228, 300], so distance 228 misses
			// and 300 matches.
			if (soundItem.lows[rangeIndex] * factor < distance
					&& distance <= soundItem.highs[rangeIndex] * factor) {
				// 距离落入区间后不再继续查找，模式不符时视为未找到
				if ((mode == BroadcastMode.CONCISE && (scaleTable.type == 0 || scaleTable.type == 2))
						|| (mode == BroadcastMode.DETAIL && (scaleTable.type == 0 || scaleTable.type == 1))) {
					// The pair is taken from the same rangeIndex whose bounds matched.
					s1 = soundItem.soundA[rangeIndex];
					s2 = soundItem.soundB[rangeIndex];
				}
				break;
			}
		}

		// 如果未找到，则按不播报处理
		if (s1 == -1 || s2 == -1) {
			return null;
		}

		// 构建播报内容
		PlayInfo info = new PlayInfo();
		// resetPlayInfo marks all five fields -1 before they are overwritten below.
		resetPlayInfo(info);
		info.mode = bMode;
		// The pair is stored swapped: sound1 takes soundB and sound2 takes soundA. For range 0 of
		// every default item, that gives sound1 0x120 and sound2 1.
		info.sound1 = s2;
		info.sound2 = s1;
		// priority is fixed at 0, while the priority argument is stored in kind.
		info.priority = 0;
		info.kind = priority;

		return info;
	}

	/**
	 * 判断播报是否合法
	 * 
	 * @param config
	 *            播报规则配置信息
	 * @param curNode
	 *            当前路口
	 * @param turnDistance
	 *            播报项编码
	 * @param mode
	 *            播报模式
	 */
	public boolean isBroadcastAllowed(BroadcastConfig config,
			RouteNode curNode, int turnDistance, int mode) {
		// 查找符合要求的播报项
		boolean bAllowed = false;
		// Runs the same group and item selection as buildPlayInfo and stops there. It reports
		// whether an item was chosen, without checking distance ranges, scale types or route
		// length, so true does not mean buildPlayInfo will produce sounds. It reads config and
		// curNode directly, so both must be non-null. Example with the default tree in CONCISE
		// mode: turn type 5 with code 10 reaches group 2 item 2 (mode 1) and gives false, while
		// code 3 reaches item 1 (mode 0) and gives true.
		int groupIndex = 0;
		// k is shared by both inner loops and serves only as a counter.
		int k = 0;
		BroadcastItem soundItem = null;
		for (groupIndex = 0; groupIndex < config.groupCount; groupIndex++) {
			BroadcastGroup groupItem = config.groups[groupIndex];
			if (groupItem.kind == curNode.turnType) {
				// 查询播放项
				for (k = 0; k < groupItem.itemCount; k++) {
					BroadcastItem item = groupItem.items[k];
					if (item.code == turnDistance) {
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						} else {
							soundItem = null;
						}
						break;
					} else if (item.code == 0x00) {
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						}
					}
				}
				// As in buildPlayInfo, a group whose kind equals the turn type ends the scan.
				break;
			} else if (groupItem.kind == 0x7F) {
				// 全局
				for (k = 0; k < groupItem.itemCount; k++) {
					BroadcastItem item = groupItem.items[k];
					if (item.code == turnDistance) {
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						} else {
							soundItem = null;
						}
						break;
					} else if (item.code == 0x00) {
						if ((mode == BroadcastMode.CONCISE && (item.mode == 0 || item.mode == 2))
								|| (mode == BroadcastMode.DETAIL && (item.mode == 0 || item.mode == 1))) {
							soundItem = item;
						} else {
							// A rejected fallback in the 0x7F group clears the choice, the same as
							// in buildPlayInfo's global branch.
							soundItem = null;
						}
					}
				}
			}
		}

		// 未查找到播报信息
		if (soundItem != null) {
			bAllowed = true;
		}

		return bAllowed;
	}

	/**
	 * 重置播放消息
	 */
	public void resetPlayInfo(PlayInfo info) {
		// -1 marks each field as unset; info must be non-null. buildPlayInfo calls this before
		// filling a new message.
		info.sound1 = -1;
		info.kind = -1;
		info.sound2 = -1;
		info.mode = -1;
		info.priority = -1;
	}

	/**
	 * 构建播放消息
	 * 
	 * @param distance
	 *            距离
	 */
	public PlayInfo createPlayInfo(byte priority, int distance) {
		// 取得距离声音编号
		int s = VoiceUtils.getDistanceSound(distance);

		// 构建播放消息
		PlayInfo info = new PlayInfo();
		// Builds a message from a distance alone. sound1 is the number VoiceUtils.getDistanceSound
		// returns for distance, sound2 is fixed at 0x05, and kind takes the priority argument.
		// Unlike buildPlayInfo, it does not call resetPlayInfo, so mode and priority keep whatever
		// values PlayInfo's constructor gives them.
		info.sound1 = s;
		info.sound2 = 0x05;
		info.kind = priority;

		return info;
	}

	/**
	 * 复制播放消息
	 */
	public void copyPlayInfo(PlayInfo src, PlayInfo dst) {
		// Copies the same five fields that resetPlayInfo clears. A null on either side makes the
		// call do nothing, and src and dst may be the same object.
		if (src == null || dst == null) {
			return;
		}
		dst.sound1 = src.sound1;
		dst.kind = src.kind;
		dst.sound2 = src.sound2;
		dst.mode = src.mode;
		dst.priority = src.priority;
	}

	/**
	 * 判断是否允许配置的案例
	 * 
	 * @param type
	 *            转向案例标识
	 * @param mode
	 *            模式
	 */
	public boolean isCodeAllowed(int type, int mode) {
		// Reads the config field, not an argument. The first turn-table entry whose code equals
		// type decides: type 0 allows both modes, 2 only CONCISE and 1 only DETAIL. A missing
		// table, no matching entry, or any other mode returns true. With the defaults, (1,
		// CONCISE) is true and (5, CONCISE) is false.
		if (config != null && config.turnTable != null
				&& config.turnTable.entries != null) {
			// count bounds the loop, so it must not exceed entries.length, and every entry up to
			// count must be non-null.
			for (int k = 0; k < config.turnTable.count; k++) {
				TurnEntry entry = config.turnTable.entries[k];
				if (entry.code == type) {
					if (mode == BroadcastMode.CONCISE) {
						return entry.type == 2 || entry.type == 0;
					} else if (mode == BroadcastMode.DETAIL) {
						return entry.type == 1 || entry.type == 0;
					}
					return true;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 判断事件是否被允许
	 * 
	 * @param type
	 *            事件标识
	 * @param mode
	 *            模式
	 */
	public boolean isEventAllowed(int type, int mode) {
		// Uses the same decision rule as isCodeAllowed, applied to the event table. With the
		// defaults, code 12 passes in CONCISE because it is type 0, code 5 fails because it is
		// type 1, and code 48 is not listed and passes.
		if (config != null && config.eventTable != null
				&& config.eventTable.entries != null) {
			for (int k = 0; k < config.eventTable.count; k++) {
				EventEntry entry = config.eventTable.entries[k];
				if (entry.code == type) {
					if (mode == BroadcastMode.CONCISE) {
						return entry.type == 0 || entry.type == 2;
					} else if (mode == BroadcastMode.DETAIL) {
						return entry.type == 0 || entry.type == 1;
					}
					return true;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 判断是否要播报
	 * 
	 * @param index
	 *            序号（1使用第一标志，其它使用第二标志）
	 * @param mode
	 *            模式
	 */
	public boolean isFlagAllowed(int index, int mode) {
		// Index 1 reads firstFlag; every other index, including 0 and negative values, reads
		// secondFlag. A flag of 0 allows both modes, 2 only CONCISE and 1 only DETAIL. With the
		// defaults both flags are 0, so the result is true for every input.
		if (config == null || config.soundTable == null) {
			return true;
		}
		if (index == 1) {
			if (mode == BroadcastMode.CONCISE) {
				return config.soundTable.firstFlag == 0
						|| config.soundTable.firstFlag == 2;
			} else if (mode == BroadcastMode.DETAIL) {
				return config.soundTable.firstFlag == 0
						|| config.soundTable.firstFlag == 1;
			}
		} else {
			if (mode == BroadcastMode.CONCISE) {
				return config.soundTable.secondFlag == 0
						|| config.soundTable.secondFlag == 2;
			} else if (mode == BroadcastMode.DETAIL) {
				return config.soundTable.secondFlag == 0
						|| config.soundTable.secondFlag == 1;
			}
		}
		return true;
	}

	/**
	 * 判断播报模式是否允许
	 * 
	 * @param mode
	 *            模式
	 */
	public boolean isModeAllowed(int mode) {
		// Unlike the other helpers, this one has no null check, so config must be set before it is
		// called. With the default modeFlag of 1 it returns false for CONCISE and true for DETAIL.
		if (mode == BroadcastMode.CONCISE) {
			return config.modeFlag == 2 || config.modeFlag == 0;
		} else if (mode == BroadcastMode.DETAIL) {
			return config.modeFlag == 1 || config.modeFlag == 0;
		} else {
			return true;
		}
	}

	/**
	 * 判断标识信息是否允许播报
	 */
	public boolean isKeyAllowed(int type, int mode) {
		// A missing table and an empty one both allow everything. For a matching code, the flag
		// decides in CONCISE or DETAIL mode. For any other mode the match does not return, the
		// loop runs on, and the method ends in true.
		if (config == null || config.signTable == null) {
			return true;
		}
		if (config.signTable.count == 0) {
			return true;
		}
		// Codes are matched in index order, so if a code appeared twice, only its first flag would
		// count for the two named modes.
		for (int k = 0; k < config.signTable.count; k++) {
			if (config.signTable.codes[k] == type) {
				int kind = config.signTable.flags[k];
				if (mode == BroadcastMode.CONCISE) {
					return kind == 0 || kind == 2;
				} else if (mode == BroadcastMode.DETAIL) {
					return kind == 0 || kind == 1;
				}
			}
		}
		return true;
	}

	/**
	 * 判断声音模式是否允许
	 * 
	 * @param mode
	 *            模式
	 */
	public boolean isSoundModeAllowed(int mode) {
		// Applies isModeAllowed's rule to soundModeFlag, with a null guard that returns true. The
		// default flag of 1 makes CONCISE false.
		if (config == null) {
			return true;
		}
		if (mode == BroadcastMode.CONCISE) {
			return config.soundModeFlag == 2 || config.soundModeFlag == 0;
		} else if (mode == BroadcastMode.DETAIL) {
			return config.soundModeFlag == 1 || config.soundModeFlag == 0;
		} else {
			return true;
		}
	}

	/**
	 * 判断提示模式是否允许
	 * 
	 * @param mode
	 *            模式
	 */
	public boolean isTipModeAllowed(int mode) {
		// Applies the same rule to tipModeFlag, with a null guard that returns true. The default
		// flag of 1 makes CONCISE false and DETAIL true.
		if (config == null) {
			return true;
		}
		if (mode == BroadcastMode.CONCISE) {
			return config.tipModeFlag == 2 || config.tipModeFlag == 0;
		} else if (mode == BroadcastMode.DETAIL) {
			return config.tipModeFlag == 1 || config.tipModeFlag == 0;
		} else {
			return true;
		}
	}

	/**
	 * 判断车道信息是否允许播报
	 * 
	 * @param type
	 *            案例标识
	 * @param mode
	 *            播报模式
	 */
	public boolean isLaneAllowed(int type, int mode) {
		// Performs the same lookup as isKeyAllowed over the lane table. The defaults list codes 1
		// and 2 with flag 0, so with the default tree every call returns true.
		if (config == null || config.laneTable == null) {
			return true;
		}
		if (config.laneTable.count == 0) {
			return true;
		}
		for (int k = 0; k < config.laneTable.count; k++) {
			if (config.laneTable.codes[k] == type) {
				if (mode == BroadcastMode.CONCISE) {
					return config.laneTable.flags[k] == 2
							|| config.laneTable.flags[k] == 0;
				} else if (mode == BroadcastMode.DETAIL) {
					return config.laneTable.flags[k] == 1
							|| config.laneTable.flags[k] == 0;
				}
			}
		}
		return true;
	}
}
