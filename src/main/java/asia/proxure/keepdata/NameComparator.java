package asia.proxure.keepdata;

import java.util.Comparator;

/**
 * Orders album items by title, ignoring case.
 */
class NameComparator implements Comparator {
  final SettingView settingView;

  NameComparator(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public int compare(Object obj, Object obj1)
  {
    return compareByName((AlbumItem)obj, (AlbumItem)obj1);
  }

  public int compareByName(AlbumItem first, AlbumItem second)
  {
    return first.getTitle().compareToIgnoreCase(second.getTitle());
  }
}
