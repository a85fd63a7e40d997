/*
 * Produces increasing numeric ticket numbers, as decimal strings, from the current time, a fixed
 * worker id and a per-millisecond counter. The static lastTimestamp and sequence are only read and
 * written inside the synchronized method.
 */
package utils.bus365.idgenerator;

/**
 * 电子票号生成器(雪花算法)<br>
 * 41位毫秒时间差 + 10位机器号 + 12位毫秒内序列号
 */
public class EticketNOGenerator {

	private static final long EPOCH = 1483200000000L;// 起始时间 2017-01-01
	private static final long WORKER_ID = 1L;// 机器号
	private static final long WORKER_ID_BITS = 10L;
	private static final long SEQUENCE_BITS = 12L;
	/**
	 * Low 12 bits set, i.e. 4095, so the sequence wraps from 4095 back to 0.
	 */
	private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

	private static long lastTimestamp = -1L;
	private static long sequence = 0L;

	private EticketNOGenerator() { }

	public static synchronized String generateNO() {
		long timestamp = System.currentTimeMillis();
		// 时钟回拨时沿用上次的时间，保证号码递增不重复
		if (timestamp < lastTimestamp) {
			timestamp = lastTimestamp;
		}
		if (timestamp == lastTimestamp) {
			sequence = (sequence + 1) & SEQUENCE_MASK;
			// 同一毫秒内序列号用完，等待下一毫秒
			if (sequence == 0) {
				while (timestamp <= lastTimestamp) {
					timestamp = System.currentTimeMillis();
				}
			}
		} else {
			sequence = 0L;
		}
		lastTimestamp = timestamp;
		// Example: 5 ms after EPOCH with sequence 3 gives (5 << 22) | (1 << 12) | 3 = 20971520 +
		// 4096 + 3 = 20975619.
		long id = ((timestamp - EPOCH) << (WORKER_ID_BITS + SEQUENCE_BITS))
				| (WORKER_ID << SEQUENCE_BITS) | sequence;
		return String.valueOf(id);
	}
}
