/*
 * Adapter that shows a report list as three-line rows, with the start and end times on top, the
 * body in bold in the middle and the note at the bottom. It is created once by
 * ReportListView.setRptList and later given new lists through setReports.
 */
package asia.proxure.keepdata.report;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.nsw.appnow.R;

public class ReportAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to ReportItem on read; any other element type fails with
     * ClassCastException in getView.
     */
    private List reports;
    private final ReportListView owner;

    public ReportAdapter(ReportListView owner, Context context, List reports) {
        super();

        this.owner = owner;
        this.reports = reports;

        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * No range check; a position outside the list throws from List.get.
     */
    public ReportItem getReportAt(int position) {
        return (ReportItem) reports.get(position);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setReports(List reports) {
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return getReportAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled row views are reused as they are, so every text and the typeface are set again
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_com_row, null);
        }

        ReportItem item = getReportAt(position);

        TextView topText = (TextView) convertView.findViewById(R.id.toptext);
        // Subject holds the end time set by fillItemFields, so the top line reads as "start -
        // end".
        topText.setText(item.getDate() + " - " + item.getSubject());

        TextView middleText = (TextView) convertView.findViewById(R.id.middletext);
        middleText.setText(item.getBody());
        middleText.setTypeface(Typeface.DEFAULT_BOLD);


        TextView bottomText = (TextView) convertView.findViewById(R.id.bottomtext);
        bottomText.setText(item.getNote());

        return convertView;
    }
}
