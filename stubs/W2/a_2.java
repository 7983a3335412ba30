// Stand-in for Play in-app update's update info: availability code (1 none, 2 available) and whether an update type may run.
package W2;

public class a_2 {
    private final int availability;

    public a_2(int availability) {
        this.availability = availability;
    }

    public int c() {
        return availability;
    }

    public boolean a(int updateType) {
        return availability == 2;
    }
}
