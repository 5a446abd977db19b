package com.bridevex.birdmap.relation_care.constants;

/**
 * The action string must match exactly between whoever posts an update and whoever listens.
 */
public interface RelationNotifyDataEntry {
     String ACTION_UPDATE_DATA = "RelationCare.update";
}
