/*
 * Collects the fragments of one frame in timestamp order and joins their data into one array. The
 * constructor and addSorted insert fragments, isContiguous checks that they form one run from a
 * start fragment to an end fragment, and assemble concatenates the data in that order. Completion
 * is counted separately: incrementReceived bumps a per-instance counter, and isComplete compares
 * it with a required count shared by all instances.
 */
package app.media;

import java.util.ArrayList;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ListUtils;

public class FrameAssembler
{
  private ArrayList fragments = new ArrayList();
  private static int requiredCount = 2;
  private int receivedCount = 0;
  public FrameAssembler(FrameFragment fragment)
  {
    addSorted(fragment);
  }

  // Keeps the fragments ordered by timestamp.
  public void addSorted(FrameFragment fragment)
  {
    int i;
    FrameFragment candidate;
    // Inserts before the first fragment with a larger timestamp, so equal timestamps go after
    // existing ones: with [1, 3], adding 2 gives [1, 2, 3] and adding another 3 places it after
    // the existing 3.
    for (i = 0; i < ListUtils.size(fragments); i++)
    {
      candidate = ((FrameFragment)ListUtils.wrap(fragments).get(i));
      if (fragment.getTimestamp() < candidate.getTimestamp())
      {
        ListUtils.insert(fragments, i, fragment);
        return;
      }

    }

    fragments.add(fragment);
  }

  public byte[] assemble()
  {
    int length = 0;
    for (FrameFragment frag: (ArrayList<FrameFragment>) fragments)
    {
      length += ByteArrays.length(frag.getData());
    }

    byte[] buffer = new byte[length];
    int offset = 0;
    byte[] frag;
    for (FrameFragment fragment: (ArrayList<FrameFragment>) fragments) {
      frag = fragment.getData();
      int fragLength = ByteArrays.length(frag);
      ByteArrays2.copy(frag, 0, buffer, offset, fragLength);
      offset += fragLength;
    }
    return buffer;
  }

  public boolean isComplete()
  { return receivedCount >= getRequiredCount();
  }

  // True when the fragments run from a start to an end fragment without gaps.
  public boolean isContiguous()
  {
    if (!((FrameFragment) ListUtils.wrap(fragments).get(0)).isStart()) return false;
    if (!((FrameFragment) ListUtils.wrap(fragments).get(ListUtils.size(fragments) - 1)).isEnd()) return false;
    // Timestamps must rise by exactly one: 5, 6, 7 passes, while 5, 7 or a repeated 5 returns
    // false.
    long timestamp = -1;
    for (FrameFragment frag: (ArrayList<FrameFragment>) fragments) {
      if (timestamp == -1)
      {
        timestamp = frag.getTimestamp();
      } else if (timestamp + 1 == frag.getTimestamp())
      {
        timestamp++;
      } else
      {
        return false;
      }
    }

    return true;
  }

  public static int getRequiredCount()
  { return requiredCount;
  }

  public void incrementReceived()
  {
    receivedCount++;
  }

  public static void setRequiredCount(int value)
  {
    requiredCount = value;
  }

}
