package t3.s4.modcarmodel;

/**
 * Named styles for choosing a car model; CarModelManager keeps the current one in a static field,
 * starting at SeriesModel.
 */
public enum CarModelCustomization {
	SeriesModel,
	Series,
	BrandSeriesModel,
}
