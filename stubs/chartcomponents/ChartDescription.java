// Stand-in for a charting library that no registry here serves.
package chartcomponents;

public class ChartDescription {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
