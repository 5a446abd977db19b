// Stand-in for the quick-adapter library's SectionMultiEntity (com.chad.library, not served for the
// support library): a list entry that is either a section header or an item of some type.
package com.chad.library.adapter.base.entity;

public abstract class SectionMultiEntity {
    public boolean isHeader;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public abstract int getItemType();
}
