/*
 * Orders FileAction items by title, ignoring case, through String.compareToIgnoreCase. Any
 * argument that is not a FileAction throws ClassCastException, and a null title throws
 * NullPointerException.
 */
package asia.proxure.keepdata;

import java.util.Comparator;

class NameComparator implements Comparator {
  final SettingView settingView;

  NameComparator(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public int compare(Object obj, Object obj1)
  {
    return compareByName((FileAction)obj, (FileAction)obj1);
  }

  public int compareByName(FileAction first, FileAction second)
  {
    return first.getTitle().compareToIgnoreCase(second.getTitle());
  }
}
