/*
 * Caches road geometry in grid meshes split into bounded blocks and answers nearest-link queries
 * against it. loadBlock parses little-endian payloads: block number 0 of a mesh key builds that
 * mesh's block list, higher numbers fill one block's nodes and link polylines into the shared
 * segment and node maps. findClosest requests missing meshes and blocks around a position,
 * projects it onto links in nearby loaded blocks, returns up to eight candidates nearest first,
 * then evicts data outside a wider window. The synchronized loader and findClosest's lookups and
 * eviction take the instance lock, and a new data version empties every map.
 */
package com.jalnovio.navi.matching.matching;

import android.util.Log;
import android.util.SparseArray;

import com.jalnovio.navi.dataprocessing.BoundingBox;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.matching.core.BinaryCodec;
import com.jalnovio.navi.matching.core.GeoPoint2;
import com.jalnovio.navi.matching.core.Polyline2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationIndexMatch
{
  /**
   * Ascending distance, so after sorting the nearest candidate comes first.
   */
  private static final Comparator<MatchCandidate> DISTANCE_COMPARATOR = new Comparator() {
    @Override
    public int compare(Object candidate1, Object candidate2)
    {
      return compareDistances((MatchCandidate) candidate1, (MatchCandidate) candidate2);
    }

    public int compareDistances(MatchCandidate first, MatchCandidate second)
    {
      return Double.compare(first.getDistance(), second.getDistance());
    }
  }
;
  private MapMatchingDataServer dataServer;
  /**
   * loadBlock empties all maps when a block arrives with a different version.
   */
  private int dataVersion;
  /**
   * Orders Candidate objects by ascending score.
   */
  private Comparator<Candidate> candidateComparator;
  /**
   * Link id to segment, filled by loadBlock and pruned by findClosest's eviction.
   */
  private Map<Long, MatchSegment> segments;
  private Map<Long, Node> nodesById;
  private SparseArray<Mesh> meshes;

  public LocationIndexMatch()
  {
    this.segments = new HashMap();
    this.nodesById = new HashMap();
    this.meshes = new SparseArray();
    this.dataVersion = 0;
    this.candidateComparator = new Comparator(){
      @Override
      public int compare(Object candidate1, Object candidate2)
      {
        return compareCandidates((Candidate) candidate1, (Candidate) candidate2);
      }
      public int compareCandidates(Candidate first, Candidate second)
      {
        if (first.getScore() < second.getScore())
          return -1;
        if (first.getScore() > second.getScore())
          return 1;
        return 0;
      }
    };
  }

  public void setDataServer(MapMatchingDataServer dataServer)
  {
    this.dataServer = dataServer;
  }

  // Mesh id of the grid cell that contains the given latitude/longitude.
  private int encodeCoordinate(double latitude, double longitude)
  {
    // Example: latitude 39.9, longitude 116.4 gives scaledLatitude 59.85, so 590000 + 100*56 +
    // 10*(478 % 8 = 6) + (931 % 8 = 3) = 595663.
    double scaledLatitude = latitude * 3.0D / 2.0D;
    return 10000 * (int)scaledLatitude + 100 * (int)(longitude - 60.0D) + 10 * ((int)(scaledLatitude * 8.0D) % 8) + (int)(longitude * 8.0D) % 8;
  }

  private int diffMeshX(int meshId1, int meshId2)
  {
    // Difference of global columns, each being cell digits times 8 plus the sub-cell digit; mesh
    // 595663 is column 56*8+3 = 451.
    return meshId1 / 100 % 100 * 8 + meshId1 % 10 - (meshId2 / 100 % 100 * 8 + meshId2 % 10);
  }

  private int diffMeshY(int meshId1, int meshId2)
  {
    // Row counterpart: mesh 595663 is row 59*8+6 = 478.
    return meshId1 / 10000 * 8 + meshId1 / 10 % 10 - (meshId2 / 10000 * 8 + meshId2 / 10 % 10);
  }

  private int offsetMeshId(int meshId, int dx, int dy)
  {
    // Moves in absolute columns and rows and splits them back into digits; offsetMeshId(595663, 1,
    // 0) gives column 452, 452/8 = 56 and 452%8 = 4, so 595664.
    int i = 8 * (meshId / 100 % 100) + meshId % 10 + dx;
    int j = 8 * (meshId / 10000) + meshId / 10 % 10 + dy;
    return 10000 * (j / 8) + 100 * (i / 8) + 10 * (j % 8) + i % 8;
  }

  // Requests missing data around the position, collects the nearest links and drops data far away from it.
  public NClosestResult findClosest(double x, double y)
  {
    NClosestResult result = new NClosestResult();
    List matches = result.matches = new ArrayList();

    // x serves as latitude and y as longitude; box values are degrees times 3,600,000 with X on
    // longitude and Y on latitude, as in block bounds. This ±0.005 degree box sets which data is
    // requested.
    int minx1 = (int) ((y - 0.005) * (3600 * 1000));
    int miny1 = (int) ((x - 0.005) * (3600 * 1000));
    int maxx1 = (int) ((y + 0.005) * (3600 * 1000));
    int maxy1 = (int) ((x + 0.005) * (3600 * 1000));
    BoundingBox region1 = new BoundingBox();
    region1.minX = minx1;
    region1.minY = miny1;
    region1.maxX = maxx1;
    region1.maxY = maxy1;

    // Smaller search box: ±0.0005 degrees of latitude and ±0.0006 of longitude.
    int minx2 = (int) ((y - 0.0006) * (3600 * 1000));
    int miny2 = (int) ((x - 0.0005) * (3600 * 1000));
    int maxx2 = (int) ((y + 0.0006) * (3600 * 1000));
    int maxy2 = (int) ((x + 0.0005) * (3600 * 1000));
    BoundingBox region2 = new BoundingBox();
    region2.minX = minx2;
    region2.minY = miny2;
    region2.maxX = maxx2;
    region2.maxY = maxy2;

    int mesh1 = encodeCoordinate(x - 0.005, y - 0.005);
    int mesh2 = encodeCoordinate(x + 0.005, y + 0.005);
    // Both end meshes are counted, so a box inside one mesh gives a single iteration.
    int mesh_wx = 1 + diffMeshX(mesh2, mesh1);
    int mesh_wy = 1 + diffMeshY(mesh2, mesh1);
    for (int i = 0; i < mesh_wx; ++i)
    {
      for (int j = 0; j < mesh_wy; ++j)
      {
        int wx = offsetMeshId(mesh1, i, j);
        Mesh mesh;
        synchronized (LocationIndexMatch.this)
        {
          mesh = meshes.get(wx);
        }

        // Keys are meshId * 65536 + block number; block number 0 is the mesh header.
        if (mesh != null)
        {
          for (int k = 0; k < mesh.blocks.size(); ++k)
          {
            Block block = mesh.blocks.get(k);
            // Only overlapping, unloaded blocks are requested, one key per call; list entry k has
            // block number k+1 because 0 names the header.
            if ((block.bounds.intersects(region1)) && (!block.loaded))
              dataServer.requestKeys(new long[] { wx * 65536L + k + 1});
          }
        }
        else
          dataServer.requestKeys(new long[] { wx * 65536L });
      }

    }

    // Becomes true below if the search box reaches a mesh without a header or an overlapping block
    // not yet loaded.
    result.truncated = false;

    mesh1 = encodeCoordinate(x - 0.0005, y - 0.0006);
    mesh2 = encodeCoordinate(x + 0.0005, y + 0.0006);
    mesh_wx = 1 + diffMeshX(mesh2, mesh1);
    mesh_wy = 1 + diffMeshY(mesh2, mesh1);

    for (int i = 0; i < mesh_wx; ++i)
    {
      for (int j = 0; j < mesh_wy; ++j)
      {
        int wx = offsetMeshId(mesh1, i, j);
        Mesh mesh;
        synchronized (LocationIndexMatch.this)
        {
          mesh = meshes.get(wx);
        }

        if (mesh == null)
        {
          result.truncated = true;
        }
        else
        {
          for (int k = 0; k < mesh.blocks.size(); ++k)
          {
            Block block = mesh.blocks.get(k);
            if (!block.bounds.intersects(region2))
              continue;
            if (!block.loaded)
            {
              result.truncated = true;
            }
            else
            {
              synchronized (LocationIndexMatch.this)
              {
                for (Iterator it = block.linkIds.iterator(); it.hasNext(); )
                {
                  long linkId = ((Long)it.next()).longValue();
                  MatchSegment se = segments.get(Long.valueOf(linkId));
                  // A link is skipped when its segment is gone or its own bounds miss the search
                  // box.
                  if ((se == null) || (!se.getBounds().intersects(region2)))
                    continue;

                  Polyline2 polyline = se.getPolyline();
                  Polyline2.GeometryHit hit = polyline.project(x, y);
                  // Hits at index 0 are skipped; otherwise vertices index-1 and index surround the
                  // projected point.
                  if (hit.index == 0)
                    continue;

                  // Start-side length: polyline length up to vertex index-1 plus the gap from that
                  // vertex to the projection, coordinates scaled to integers and passed longitude
                  // first.
                  double distance1 = polyline.getLength(0, hit.index - 1) + GeoMath.distance((int)(polyline.getLongitude(hit.index - 1) * (3600 * 1000)), (int)(polyline.getLatitude(hit.index - 1) * (3600 * 1000)), (int)(hit.point.y * (3600 * 1000)), (int)(hit.point.x * (3600 * 1000)));
                  // End-side length: gap from the projection to vertex index plus the length from
                  // there to the last vertex.
                  double distance2 = polyline.getLength(hit.index, polyline.getPointCount() - 1) + GeoMath.distance((int)(polyline.getLongitude(hit.index) * (3600 * 1000)), (int)(polyline.getLatitude(hit.index) * (3600 * 1000)), (int)(hit.point.y * (3600 * 1000)), (int)(hit.point.x * (3600 * 1000)));
                  MatchCandidate candidate = new MatchCandidate(x, y);

                  // Straight-line distance from the query point to its projection, the sort key
                  // for the results.
                  candidate.setDistance(GeoMath.distance((int)(hit.point.y * (3600 * 1000)), (int)(hit.point.x * (3600 * 1000)), (int)(y * (3600 * 1000)), (int)(x * (3600 * 1000))));

                  candidate.setSegment(se);
                  candidate.setSegmentIndex(hit.index);
                  candidate.setProjection(new GeoPoint2(hit.point.x, hit.point.y));
                  // The lateral offset receives the start-side length and the along offset the
                  // end-side length.
                  candidate.setLateralOffset((float)distance1);
                  candidate.setAlongOffset((float)distance2);
                  // Weights are written onto the cached segment, reset to 0 first so a node
                  // missing from nodesById yields 0.
                  candidate.getSegment().fromNodeWeight = 0L;
                  candidate.getSegment().toNodeWeight = 0L;
                  if (nodesById.containsKey(Long.valueOf(se.getFromNode())))
                    candidate.getSegment().fromNodeWeight = nodesById.get(Long.valueOf(se.getFromNode())).weight;
                  if (nodesById.containsKey(Long.valueOf(se.getToNode())))
                    candidate.getSegment().toNodeWeight = nodesById.get(Long.valueOf(se.getToNode())).weight;
                  matches.add(candidate);
                }
              }
            }
          }
        }

      }

    }

    Collections.sort(matches, DISTANCE_COMPARATOR);

    if (matches.size() > 8)
    {
      // At most eight candidates are kept, as a view of the sorted list.
      result.matches = matches.subList(0, 8);
    }

    List keepKeys = new ArrayList();

    // Retention box of ±0.05 degrees latitude and ±0.06 longitude: meshes outside its span are
    // dropped and blocks outside the box unloaded.
    minx1 = (int) ((y - 0.06) * (3600 * 1000));
    miny1 = (int) ((x - 0.05) * (3600 * 1000));
    maxx1 = (int) ((y + 0.06) * (3600 * 1000));
    maxy1 = (int) ((x + 0.05) * (3600 * 1000));
    region1.minX = minx1;
    region1.minY = miny1;
    region1.maxX = maxx1;
    region1.maxY = maxy1;

    mesh1 = encodeCoordinate(x - 0.05, y - 0.06);
    mesh2 = encodeCoordinate(x + 0.05, y + 0.06);
    mesh_wx = 1 + diffMeshX(mesh2, mesh1);
    mesh_wy = 1 + diffMeshY(mesh2, mesh1);
    for (int i = 0; i < mesh_wx; ++i)
    {
      for (int j = 0; j < mesh_wy; ++j)
      {
        int wx = offsetMeshId(mesh1, i, j);
        keepKeys.add(Integer.valueOf(wx));
      }

    }

    synchronized (LocationIndexMatch.this)
    {
      int j;
      Mesh mesh;
      Block block;
      Set<Long> releasedNodes = new HashSet();
      for (j = 0; j < meshes.size(); ++j)
      {
        int wx = meshes.keyAt(j);
        if (!keepKeys.contains(Integer.valueOf(wx)))
        {
          mesh = meshes.get(wx);
          meshes.remove(wx);
          // Removing shifts later SparseArray entries down one index, so j steps back to revisit
          // the same position.
          --j;

          for (int k = 0; k < mesh.blocks.size(); ++k)
          {
            block = mesh.blocks.get(k);
            if (!block.loaded)
              continue;
            block.loaded = false;

            for (Iterator it = block.linkIds.iterator(); it.hasNext(); )
            {
              long linkId = ((Long)it.next()).longValue();
              MatchSegment se = segments.get(Long.valueOf(linkId));
              segments.remove(Long.valueOf(linkId));
              if (se == null)
                continue;

              // Endpoints of each dropped segment become candidates for node removal.
              releasedNodes.add(Long.valueOf(se.getFromNode()));
              releasedNodes.add(Long.valueOf(se.getToNode()));
            }

            block.linkIds.clear();
          }
        }
        else
        {
          mesh = meshes.get(wx);
          for (int k = 0; k < mesh.blocks.size(); ++k)
          {
            block = mesh.blocks.get(k);
            if ((!block.loaded) || (block.bounds.intersects(region1))) continue;
            // Blocks unloaded in a kept mesh are requested again by a later call whose request box
            // overlaps them.
            block.loaded = false;

            for (Iterator it = block.linkIds.iterator(); it.hasNext(); )
            {
              long linkId = ((Long)it.next()).longValue();
              MatchSegment se = segments.get(Long.valueOf(linkId));
              segments.remove(Long.valueOf(linkId));
              if (se == null)
                continue;

              releasedNodes.add(Long.valueOf(se.getFromNode()));
              releasedNodes.add(Long.valueOf(se.getToNode()));
            }

            block.linkIds.clear();
          }
        }
      }

      // Nodes still used by a remaining segment are kept.
      for (MatchSegment s : segments.values())
      {
        releasedNodes.remove(Long.valueOf(s.getFromNode()));
        releasedNodes.remove(Long.valueOf(s.getToNode()));
      }
      // Nodes that came from a block's node table but end no dropped segment never enter this set
      // and stay cached.
      nodesById.keySet().removeAll(releasedNodes);
    }

    return result;
  }

  public synchronized int getBlockVersion(long blockId)
  {
    // Block ids pack meshId * 65536 + block number, and block number n is list entry n - 1.
    int meshId = (int)(blockId / 65536L);
    int blockIndex = (int)(blockId % 65536L);
    Mesh mesh = meshes.get(meshId);
    if (mesh == null)
    {
      return 0;
    }

    if (mesh.blocks.size() < blockIndex)
    {
      return 0;
    }

    if (!mesh.blocks.get(blockIndex - 1).loaded)
    {
      return 0;
    }

    // Reached only for a known mesh with that block loaded; the checks above return 0.
    return mesh.version;
  }

  public synchronized void loadBlock(long blockId, byte[] data, int offset, int length, int version)
  {
    // A different version invalidates everything cached, so this block loads into empty maps.
    if (version != dataVersion)
    {
      meshes.clear();
      nodesById.clear();
      segments.clear();
      dataVersion = version;
    }
    int meshId = (int)(blockId / 65536L);
    int blockIndex = (int)(blockId % 65536L);

    ByteBuffer buffWrap = ByteBuffer.wrap(data, offset, length);
    buffWrap.order(ByteOrder.LITTLE_ENDIAN);

    // Loading a header replaces any existing mesh of that id, and its blocks start unloaded.
    if (blockIndex == 0)
    {
      if (meshes.get(meshId) != null)
      {
        meshes.delete(meshId);
      }
      Mesh mesh = new Mesh();
      mesh.id = meshId;
      mesh.version = version;
      // Header records are 24 bytes, four bound ints and two skipped ints; a 72-byte header gives
      // three blocks.
      int numBlocks = length / 24;
      mesh.blocks = new ArrayList();

      for (int i = 0; i < numBlocks; ++i)
      {
        Block b = new Block();
        b.bounds = new BoundingBox();
        b.bounds.minX = buffWrap.getInt();
        b.bounds.minY = buffWrap.getInt();
        b.bounds.maxX = buffWrap.getInt();
        b.bounds.maxY = buffWrap.getInt();

        Log.e("jdoe", " START X = " + b.bounds.minX + " - " + b.bounds.minY + " - " + b.bounds.maxX + " - " + b.bounds.maxY);

        buffWrap.getInt();
        buffWrap.getInt();

        mesh.blocks.add(b);
      }

      meshes.append(mesh.id, mesh);
    }
    else
    {
      Mesh mesh = meshes.get(meshId);

      // Block data for an unknown mesh or a mesh of another version is dropped.
      if ((mesh == null) || (mesh.version != version))
        return;
      Block b = mesh.blocks.get(-1 + blockIndex);
      if (b.loaded)
      {
        System.out.println("Block Data Loaded!!!");
      }

      // A mismatched id in the payload is only logged and parsing continues.
      int tBlockId = buffWrap.getInt();
      if (tBlockId != blockIndex)
        Log.e("rroe", "BlockID Error:" + tBlockId + ":" + blockIndex);

      // Node records are an id and a weight, 16 bytes each; an already cached node gets its weight
      // overwritten.
      int numNodes = buffWrap.getInt();
      for (int i = 0; i < numNodes; ++i)
      {
        long nodeId = buffWrap.getLong();
        long ndWeight = buffWrap.getLong();

        Node nd = getOrCreateNode(nodeId);
        nd.weight = ndWeight;
      }

      int numLinks = buffWrap.getInt();

      for (int i = 0; i < numLinks; ++i)
      {
        long linkId = buffWrap.getLong();
        long linkFrom = buffWrap.getLong();
        long linkTo = buffWrap.getLong();

        byte onewayType = buffWrap.get();
        byte linkClass = buffWrap.get();
        byte linkAttr = buffWrap.get();
        byte passCode = buffWrap.get();

        b.linkIds.add(Long.valueOf(linkId));

        MatchSegment se = new MatchSegment(linkId);
        se.setFromNode(linkFrom);
        se.setToNode(linkTo);
        se.setOnewayType(onewayType);
        se.setLinkClass(linkClass);
        se.setLinkAttr(linkAttr);
        se.setPassCode(passCode);

        // Header holds the point count and the width code of the following position deltas.
        int sz = BinaryCodec.readHeader(buffWrap);
        // Example: a header of 42 gives 5 points with code 2, so each of the 4 following deltas is
        // read with readInt24.
        int numPoints = sz / 8;
        int code = sz % 8;

        Polyline2 polyline = new Polyline2(numPoints);

        // The first point is a full 64-bit value; each later delta is added to this running
        // interleaved value before splitting.
        long curpos = BinaryCodec.readInt64(buffWrap);
        int[] point = deinterleave(curpos);
        // Split values are offsets from the block's minimum corner in units of 1/3,600,000 degree;
        // dividing by 3.6E06 gives degrees, passed Y first.
        point[0] += b.bounds.minX;
        point[1] += b.bounds.minY;
        polyline.addPoint(point[1] / 3.6E06, point[0] / 3.6E06);

        for (int j = 1; j < numPoints; ++j)
        {
          switch (code)
          {
            case 0:
              curpos += BinaryCodec.readInt8(buffWrap);
              break;
            case 1:
              curpos += BinaryCodec.readInt16(buffWrap);
              break;
            case 2:
              curpos += BinaryCodec.readInt24(buffWrap);
              break;
            case 3:
              curpos += BinaryCodec.readInt32(buffWrap);
              break;
            case 4:
              curpos += BinaryCodec.readInt40(buffWrap);
              break;
            case 5:
              curpos += BinaryCodec.readInt48(buffWrap);
              break;
            case 6:
              curpos += BinaryCodec.readInt56(buffWrap);
              break;
            case 7:
              curpos += BinaryCodec.readInt64(buffWrap);
              break;
            default:
              System.out.println("error");
          }

          point = deinterleave(curpos);
          point[0] += b.bounds.minX;
          point[1] += b.bounds.minY;
          polyline.addPoint(point[1] / 3.6E06, point[0] / 3.6E06);
        }

        se.setLength((float)polyline.getLength(0, numPoints - 1));
        se.setPolyline(polyline);

        // A link id already cached is replaced by this new segment.
        segments.put(Long.valueOf(linkId), se);

        Node nodeFrom = getOrCreateNode(linkFrom);
        // The link goes on its from node for oneway types 0, 1 and 2 and on its to node for 0, 1
        // and 3; other types attach it to neither, though both nodes are created.
        if ((onewayType == 0) || ((onewayType == 1) || (onewayType == 2)))
        {
          nodeFrom.edgeIds.add(Long.valueOf(linkId));
        }
        Node nodeTo = getOrCreateNode(linkTo);
        if ((onewayType == 0) || ((onewayType == 1) || (onewayType == 3)))
        {
          nodeTo.edgeIds.add(Long.valueOf(linkId));
        }
      }

      // Marked loaded only after every link record is parsed.
      b.loaded = true;
    }
  }

  private Node getOrCreateNode(long nodeId)
  {
    Node nd = nodesById.get(Long.valueOf(nodeId));
    if (nd == null)
    {
      nd = new Node();
      nd.id = nodeId;
      nodesById.put(Long.valueOf(nodeId), nd);
    }
    return nd;
  }

  // Splits a bit-interleaved value: even bits form result[0], odd bits form result[1].
  private static int[] deinterleave(long v)
  {
    int[] result = new int[2];

    for (int i = 0; i < 32; ++i)
    {
      // Example: v = 13 (binary 1101) gives result[0] = 3 from bits 0 and 2 and result[1] = 2 from
      // bits 1 and 3.
      result[0] |= (int)(v >> 2 * i & 1L) << i;
      result[1] |= (int)(v >> 2 * i + 1 & 1L) << i;
    }

    return result;
  }

  static class Block
  {
    /**
     * Bounds in units of 1/3,600,000 degree; linkIds lists links parsed into segments; loaded says
     * whether they are cached.
     */
    BoundingBox bounds;
    Set<Long> linkIds;
    boolean loaded;

    private Block()
    {
      this.linkIds = new HashSet();
      this.loaded = false;
    }
  }

  static class Mesh
  {
    int id;
    /**
     * Version of the header this mesh came from; block payloads of another version are ignored.
     */
    int version;
    List<LocationIndexMatch.Block> blocks;

    private Mesh()
    {
      this.blocks = new ArrayList();
    }
  }

  public static class Node
  {
    long id;
    /**
     * Read from block data and copied onto segments in findClosest; edgeIds holds link ids
     * attached by loadBlock's oneway rules.
     */
    long weight;
    Set<Long> edgeIds = new HashSet();
  }

  public static class NClosestResult
  {
    public List<MatchCandidate> matches;
    public boolean truncated;
  }
}
