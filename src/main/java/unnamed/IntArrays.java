/*
 * Binary search over an ascending int array that returns a matching index or -1, including for an
 * empty array.
 */
package unnamed;

public final class IntArrays {

	public static int binarySearch(int[] arr, int value) {
		int start = 0;
		int end = arr.length - 1;
		while (start <= end) {
			int mid = (start + end) >> 1;
			if (arr[mid] > value) end = mid - 1;
			else if (arr[mid] < value) start = mid + 1;
			else return mid;
		}
		return -1;
	}
}
