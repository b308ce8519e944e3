package h2d.drawteam;

/**
 * One drawing lesson of the listdata XML resource. The index is its position in the sorted list,
 * set after sorting.
 */
public class Lesson {

    private final int id;
    private final String name;
    private final int steps;
    private final int rate;
    private final int lock;
    private final int order;
    private int index = -1;

    public Lesson(int id, String name, int steps, int rate, int lock, int order) {
        this.id = id;
        this.name = name;
        this.steps = steps;
        this.rate = rate;
        this.lock = lock;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSteps() {
        return steps;
    }

    public int getRate() {
        return rate;
    }

    public int getOrder() {
        return order;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
