/*
 * Four-corner shape built from Point objects; width and height measure from p1 to p3.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

import lombok.Data;

@Data
public final class Quad {

    private final Point p1, p2, p3, p4;

    public Quad(Point p1, Point p2, Point p3, Point p4) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
    }

    /**
     * Flips x in place across retinaWidth, saving p1's old x before it is overwritten; with width
     * 100, p1.x 10 and p2.x 40 become 90 and 60 swapped as 60 and 90, and p3 and p4 copy them.
     */
    public void mirror(int retinaWidth) {
        int aux = p1.getX();

        p1.setX(retinaWidth - p2.getX());
        p2.setX(retinaWidth - aux);
        p3.setX(p2.getX());
        p4.setX(p1.getX());
    }

    public int getWidth() {
        return p3.getX() - p1.getX();
    }

    public int getHeight() {
        return p3.getY() - p1.getY();
    }

}
