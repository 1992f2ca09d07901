package co.mirivex.geokitjava;

import java.io.Serializable;

/**
 * The parts a computed route is made of. Indexes ("position", "start", "end", "index") point into
 * the route's list of vertices; lengths are in metres and times in seconds.
 */
public class Route
{
    private Route()
    {
    }

    /**
     * One manoeuvre to show to the user, e.g.
     * {"text": "Turn left onto Rue de Rivoli", "length": 120, "time": 90, "position": 4}.
     */
    public static class Instruction
            implements Serializable
    {
        private static final long serialVersionUID = 2071785212659140245L;
        /* Text of the manoeuvre */
        public String text;
        /* Length and time until the next instruction */
        public int length;
        public int time;
        /* Vertex where the manoeuvre takes place */
        public int position;
    }

    /**
     * A stretch of the route between two vertices, e.g.
     * {"name": "Rue de Rivoli", "start": 4, "end": 9, "length": 350, "time": 260}.
     */
    public static class Section
            implements Serializable
    {
        private static final long serialVersionUID = -5102967284423107731L;
        /* Name of the way followed, if any */
        public String name;
        /* First and last vertex of the section */
        public int start;
        public int end;
        public int length;
        public int time;
    }

    /**
     * A point the route passes through (start, end or an intermediate stop), e.g.
     * {"position": {"lat": 48.86, "lng": 2.33}, "index": 0}.
     */
    public static class Via
            implements Serializable
    {
        private static final long serialVersionUID = 8810297403317265840L;
        public LatLng position;
        /* Vertex of the route nearest to the via point */
        public int index;
    }
}
