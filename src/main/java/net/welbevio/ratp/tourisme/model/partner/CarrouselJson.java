/*
 * Carousel entry from the partner feed, with an id and a sort position.
 */
package net.welbevio.ratp.tourisme.model.partner;

class CarrouselJson implements Comparable<CarrouselJson> {
	public int							id;
	private int							position;

	public CarrouselJson() {
	}

	@Override
	public int compareTo(CarrouselJson another) {
		int myPosition = position;
		int anotherPosition = another.position;
		// Explicit comparison avoids the int overflow that subtracting two extreme positions could
		// cause; equal positions give 0.
		if (myPosition > anotherPosition) {
			return 1;
		} else if (myPosition < anotherPosition) {
			return -1;
		} else {
			return 0;
		}
	}
}
