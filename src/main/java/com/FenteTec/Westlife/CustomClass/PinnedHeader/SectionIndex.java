package com.FenteTec.Westlife.CustomClass.PinnedHeader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Sections of a list that is ordered by name: one section for each run of names with the same
 * first letter, in list order. An empty name goes under "#".
 */
public class SectionIndex {

    private Section[] sections;
    private int[] sectionOfPosition;

    public SectionIndex(String[] titles, boolean upperCase) {
        ArrayList<Section> list = new ArrayList<>();
        sectionOfPosition = new int[titles.length];
        for (int i = 0; i < titles.length; i++) {
            String name = titles[i] == null ? "" : titles[i].trim();
            String letter = name.isEmpty() ? "#" : name.substring(0, 1);
            if (upperCase) {
                letter = letter.toUpperCase(Locale.getDefault());
            }
            if (list.isEmpty() || !list.get(list.size() - 1).getTitle().equals(letter)) {
                list.add(new Section(letter, i));
            }
            sectionOfPosition[i] = list.size() - 1;
        }
        sections = list.toArray(new Section[list.size()]);
    }

    public Section[] getSections() {
        return sections;
    }

    /** The first position of section, or -1 past the last section. */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        return sections[section].position;
    }

    public int getSectionForPosition(int position) {
        if (position < 0 || position >= sectionOfPosition.length) {
            return 0;
        }
        return sectionOfPosition[position];
    }

    public static class Section {
        private String title;
        private int position;

        Section(String title, int position) {
            this.title = title;
            this.position = position;
        }

        public String getTitle() {
            return title;
        }

        // The fast-scroll overlay shows a section's toString().
        @Override
        public String toString() {
            return title;
        }
    }
}
