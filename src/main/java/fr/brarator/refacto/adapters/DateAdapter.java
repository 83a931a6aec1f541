package fr.brarator.refacto.adapters;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of the availability calendar (not an Android adapter): the days offered, keyed by their
 * index as text, the days shown in the three grid columns, keyed "0" to "2", and the hour slots
 * chosen on each day. year and month are those of the month shown.
 */
public class DateAdapter {

    public int year;
    public int month;

    private final String[] hours;
    /**
     * A LinkedHashMap keeps getDays in the order the days were added.
     */
    private final Map<String, Day> days = new LinkedHashMap<>();
    private final Map<String, Day> selectedDays = new HashMap<>();

    public DateAdapter(String[] hours) {
        this.hours = hours;
    }

    /**
     * @param pos the day of the week (Calendar.DAY_OF_WEEK, 1 = Sunday), month 0-based
     */
    public void addDay(int index, int pos, String name, int number, int month, int year) {
        // Adding the same index again replaces the day and drops its chosen slots.
        days.put("" + index, new Day(pos, name, number, month, year));
    }

    public Day getDay(String key) {
        return days.get(key);
    }

    public Map<String, Day> getDays() {
        return days;
    }

    public void addSelectedDay(String col, Day day) {
        selectedDays.put(col, day);
    }

    public Day getSelectedDay(String col) {
        return selectedDays.get(col);
    }

    /** Whether hour slot pos of the day in column col is chosen. */
    public boolean isSelected(int col, int pos) {
        // Throws NullPointerException when no day was placed in column col. pos must be a valid
        // hour-slot index.
        return getSelectedDay("" + col).getHour(pos) != null;
    }

    public void select(int col, int pos) {
        Day day = getSelectedDay("" + col);
        // A disabled day ignores selection, but deselect still clears its slots.
        if (!day.isDisabled()) {
            day.chosen[pos] = true;
        }
    }

    public void deselect(int col, int pos) {
        getSelectedDay("" + col).chosen[pos] = false;
    }

    /**
     * One day of the calendar with its chosen hour slots.
     */
    public class Day {

        private final int pos;
        private final String name;
        private final int number;
        private final int month;
        private final int year;
        /**
         * There is one flag per hour slot, sized from the enclosing adapter's hours. A Day
         * therefore belongs to that adapter, and pos indexes both arrays.
         */
        private final boolean[] chosen = new boolean[hours.length];
        private boolean disabled;

        Day(int pos, String name, int number, int month, int year) {
            this.pos = pos;
            this.name = name;
            this.number = number;
            this.month = month;
            this.year = year;
        }

        /** The label of hour slot i if it is chosen, else null. */
        public String getHour(int i) {
            return chosen[i] ? hours[i] : null;
        }

        /** The labels of the chosen hour slots, separated by ", ". */
        public String getHours() {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < chosen.length; i++) {
                // With hours {"a", "b", "c"} and slots 0 and 2 chosen, this gives "a, c". It gives
                // "" when none are chosen.
                if (chosen[i]) s.append(s.length() > 0 ? ", " : "").append(hours[i]);
            }
            return s.toString();
        }

        public int getNbHours() {
            int n = 0;
            for (boolean c : chosen) {
                if (c) n++;
            }
            return n;
        }

        public int getPos() {
            return pos;
        }

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }
}
