package fr.brarator.refacto.adapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The months of each year shown in the receipts calendar (not an Android adapter), keyed by the
 * year as text, with whether each month is selected for download.
 */
public class MonthListAdapter {

    /**
     * The map is static, so the months and their selection are shared by all callers and outlive
     * any one screen.
     */
    private static final Map<String, List<Month>> itemMap = new HashMap<>();

    /** Creates the 12 months of year, named from names (January first), none selected. */
    public static void addItems(String[] names, int year) {
        List<Month> months = new ArrayList<>();
        // names must hold at least 12 entries, or this throws.
        for (int i = 0; i < 12; i++) {
            months.add(new Month(i, names[i], year));
        }
        // Adding a year again replaces its months and loses their selection.
        itemMap.put("" + year, months);
    }

    /** The months of year, or null if they were not added yet. */
    public static List<Month> getItems(int year) {
        return itemMap.get("" + year);
    }

    public static Month getItem(int year, int position) {
        List<Month> months = getItems(year);
        // Null for a year not yet added. position must be 0 to 11.
        return months == null ? null : months.get(position);
    }

    public static Map<String, List<Month>> getItemMap() {
        return itemMap;
    }

    public static class Month {

        private final int id;
        private final String name;
        private final int year;
        private boolean selected;

        Month(int id, String name, int year) {
            this.id = id;
            this.name = name;
            this.year = year;
        }

        /** 0-based month number. */
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getYear() {
            return year;
        }

        public boolean isSelected() {
            return selected;
        }

        public void select() {
            selected = true;
        }

        public void deselect() {
            selected = false;
        }
    }
}
