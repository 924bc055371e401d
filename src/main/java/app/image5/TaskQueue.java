package app.image5;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.response.DataSource2;
import app.config10.ImageResult;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Pending order comes from ImageTask's natural ordering. pendingIterator does not follow that
 * order.
 */
public class TaskQueue {

	public PriorityQueue<ImageTask> pendingQueue = new PriorityQueue<>();

	public final List<ImageTask> completedList = new LinkedList<>();

	public TaskQueue() {

	}

	public void enqueue(@NonNull ImageTask task) {
		// Trimming runs only for a new type 1 or 2 task with direction 0 when more than two tasks
		// are pending. The new task, the first two type 1 or 2 direction 0 tasks polled and all
		// other tasks are kept, and the remaining type 1 or 2 direction 0 tasks get result code -1.
		if (pendingQueue.size() > 2 &&
				(task.type == 1
						|| task.type == 2)
				&& task.direction == 0) {
			// 同类下载任务最多保留两个，其余的以失败回调
			PriorityQueue<ImageTask> newQueue = new PriorityQueue<>();
			newQueue.add(task);
			int count = 0;
			int size = pendingQueue.size();
			for (int i = 0; i < size; i++) {
				ImageTask t = pendingQueue.poll();
				// Only polled type 1 or 2 tasks with direction 0 count toward the limit.
				if (t != null
						&& (t.type == 1
								|| t.type == 2)
						&& t.direction == 0) {
					if (count < 2) {
						newQueue.add(t);
						count++;
					} else {
						DataSource2 response = t.response;
						if (response != null) {
							ImageResult result = new ImageResult();
							result.setResultCode(-1);
							result.setRequest(t.request);
							response.onResult(result);
						}
					}
				} else if (t != null) {
					newQueue.add(t);
				}
			}
			pendingQueue = newQueue;
		} else {
			pendingQueue.offer(task);
		}
	}

	public void clear() {
		pendingQueue.clear();
		completedList.clear();
	}

	/**
	 * Removal matches by equals, and the task is added to completedList even when it was not
	 * pending.
	 */
	public void markCompleted(@NonNull ImageTask task) {
		pendingQueue.remove(task);
		completedList.add(task);
	}

	public void addPending(@NonNull ImageTask task) {
		pendingQueue.offer(task);
	}

	public void addCompleted(@NonNull ImageTask task) {
		completedList.add(task);
	}

	public int pendingCount() {
		return pendingQueue.size();
	}

	public Iterator<ImageTask> pendingIterator() {
		return pendingQueue.iterator();
	}

	public int completedCount() {
		return completedList.size();
	}

	public Iterator<ImageTask> completedIterator() {
		return completedList.iterator();
	}

	public boolean isTracked(@NonNull ImageTask task) {
		return pendingQueue.contains(task) || completedList.contains(task);
	}

	@Nullable
	public ImageTask peekPending() {
		return pendingQueue.peek();
	}

}
