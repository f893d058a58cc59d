/*
 * Sorts an ArrayList in place by recursive quicksort around the middle element, ordering by a
 * FirstHandler whose result is cast to Comparison; only a Negative result moves an element before
 * the pivot.
 */
package app.transport;

import java.util.ArrayList;

import app.network.FirstHandler;
import app.network.ListUtils;

public class ArraySorter
{
	private static int partition(ArrayList input, int left, int right, int pivotIndex, FirstHandler comparer)
	{
		Object pivot = input.get(pivotIndex);
		swap(input, pivotIndex, right);
		int index = left;

		// Example [3,1,2]: pivot 1 is swapped to the end giving [3,2,1], neither 3 nor 2 compares
		// Negative, so 1 swaps back to index 0 and 0 is returned.
		for (int i = left; i < right; i++)
		{
			Comparison test = (Comparison)comparer.handle(input.get(i), pivot);

			if (test == null ? test == Comparison.Negative : test.equals(Comparison.Negative))
			{
				swap(input, i, index);
				index++;
			}
		}

		swap(input, index, right);

		return index;
	}

	public static void sort(ArrayList inputArray, FirstHandler comparer)
	{
		quickSort(inputArray, 0, ListUtils.size(inputArray) - 1, comparer);
	}

	private static void quickSort(ArrayList input, int left, int right, FirstHandler comparer)
	{
		if (left < right)
		{
			int pivotIndex = (right - left) / 2 + left;
			pivotIndex = partition(input, left, right, pivotIndex, comparer);
			quickSort(input, left, pivotIndex - 1, comparer);
			quickSort(input, pivotIndex + 1, right, comparer);
		}
	}

	private static void swap(ArrayList input, int a, int b)
	{
		Object temp = input.get(a);

		input.set(a, input.get(b));
		input.set(b, temp);
	}
}
