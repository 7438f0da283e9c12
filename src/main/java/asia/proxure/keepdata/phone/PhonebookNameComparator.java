/*
 * Orders shared phonebook entries by kana name using String.compareTo, a case-sensitive lexical
 * order. ListLoadThread sorts the main list with it after trial filtering.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.PhoneBookItem;

import java.util.Comparator;

// sort by name kana
class PhonebookNameComparator implements Comparator {
    final ListLoadThread owner;

    PhonebookNameComparator(ListLoadThread owner) {
        this.owner = owner;
    }

    public int compareByName(PhoneBookItem p1, PhoneBookItem p2) {
        return p1.getNameKana().compareTo(p2.getNameKana());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((PhoneBookItem) o1, (PhoneBookItem) o2);
    }
}
