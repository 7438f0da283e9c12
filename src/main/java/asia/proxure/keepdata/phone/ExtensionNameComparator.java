/*
 * Orders extension phonebook entries by kana name using String.compareTo, a case-sensitive lexical
 * order. ListLoadThread sorts the extension list with it before handing that list to the phone
 * SDK.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.PhoneBookItem;

import java.util.Comparator;

// sort by name kana
class ExtensionNameComparator implements Comparator {
    final ListLoadThread owner;

    ExtensionNameComparator(ListLoadThread owner) {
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
