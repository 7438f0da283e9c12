/*
 * Mutable date and time holder that the edit screen uses for the report's start and end. Values
 * are stored exactly as set, with no range checks and no normalising.
 */
package asia.proxure.keepdata.report;

class DateTime {

    final DailyReportEditView view;

    private int year;
    /**
     * Month is one-based as DateTimeSetListener stores it (picker month plus one), so January is
     * 1.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;

    DateTime(final DailyReportEditView view) {
        this.view = view;
    }

    public int getYear() {
        return year;
    }

    public void setYear(final int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(final int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(final int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(final int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(final int minute) {
        this.minute = minute;
    }

}
