/*
 * Builds a spotlight pool on the ground below a light source at top. Two rays 500 units long are
 * rotated ANGLE either side of straight down. The first ground segment hit by the left ray fixes
 * where the pool starts. From that segment onward, the ground is sampled along a half-cosine curve
 * until the right ray crosses it or the sample leaves the cone. The sampled points become a
 * textured triangle-strip mesh 30 units tall. Its u coordinate runs from 0 at the left end to 1 at
 * the right, and end records the x of the last point.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Settings;
import com.sytera.agr.physics.LinePoint;
import com.sytera.gdxutils.AVMesh;
import com.sytera.gdxutils.Entity;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Line;
import com.sytera.math.Point;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;

public class Light extends Entity {

    /**
     * Half-width of the cone, in the angle units shared by rotatePoint and angleBetweenTwoPoints.
     */
    private static final int ANGLE = 18;
    public double end;
    private final AVMesh mesh;

    public Light(Point top, ArrayList<ArrayList<LinePoint>> grounds, ShaderProgram shader) {


        Point left = new Point(top.x, top.y - 500);
        Point intersection = null;
        Point right = new Point(top.x, top.y - 500);

        left = AVMathFunctions.rotatePoint(left, top, -ANGLE);
        right = AVMathFunctions.rotatePoint(right, top, ANGLE);

        Line lLine = new Line(top, left);
        Line rLine = new Line(top, right);

        boolean found = false;

        ArrayList<Point> groundPoints = new ArrayList<>();

        int ground = -1;
        int line = -1;

        // The search stops at the first hit, taking grounds in list order and segments left to
        // right. The left ray must meet some segment, otherwise ground stays -1 for the loop
        // below.
        for (int i = 0; i < grounds.size() && !found; i++) {
            for (int j = 0; j < grounds.get(i).size() - 1 && !found; j++) {
                final Line g = new Line(grounds.get(i).get(j), grounds.get(i).get(j + 1));
                final Point i2 = AVMathFunctions.lineIntersectLine(lLine, g);

                if (i2 != null) {
                    found = true;
                    ground = i;
                    line = j;
                    intersection = i2;
                }

            }
        }

        found = false;
        int MINGAP = 20;


        if (Settings.quality == Settings.Quality.LOW) {
            MINGAP = 20;
        }

        boolean corrected = false;

        for (int j = line; j < grounds.get(ground).size() - 1 && !found; j++) {
            final Point g0 = grounds.get(ground).get(j);
            final Point g1 = grounds.get(ground).get(j + 1);


            // Each segment is split into one step per MINGAP units of width, with at least 8
            // steps. For example, a 400-wide segment gets 20 steps and a 100-wide one gets 8.
            int hSegments = (int) Math.max(Math.floor(Math.abs(g1.x - g0.x) / MINGAP), 8.0);
            double dx = (g1.x - g0.x) / hSegments;
            // The points follow half a cosine wave from g0.y at step 0 toward g1.y. Since l stops
            // before hSegments, the end point itself comes from the next segment's start.
            double da = Math.PI / hSegments;
            double ymid = (g0.y + g1.y) / 2;
            double ampl = (g0.y - g1.y) / 2;

            Point prevPoint = g0;
            Point pt0 = new Point();

            for (int l = 0; l < hSegments && !found; l++) {
                Point pt1 = new Point();
                pt1.x = g0.x + l * dx;
                pt1.y = ymid + ampl * Math.cos(da * l);


                // Only samples right of the left-ray hit count. The first of them is replaced by
                // the hit point itself, so the strip begins exactly on the left edge of the cone.
                if (pt1.x > intersection.x) {
                    if (!corrected) {
                        corrected = true;
                        pt1 = intersection;
                    }


                    final Line curve = new Line(prevPoint, pt1);

                    // If the right ray crosses the piece from the previous sample, that crossing
                    // closes the strip. Otherwise a sample past the cone angle ends the walk but
                    // is still kept as the last point.
                    final Point i2 = AVMathFunctions.lineIntersectLine(rLine, curve);

                    if (i2 != null) {
                        found = true;
                        groundPoints.add(i2);
                    } else {
                        double angle = AVMathFunctions.angleBetweenTwoPoints(top, pt1) - 90;
                        if (angle > ANGLE) {
                            found = true;
                        }

                        groundPoints.add(pt1);
                    }
                }
                prevPoint = pt1;
            }
        }

        double leftX = groundPoints.get(0).x;
        double rightX = groundPoints.get(groundPoints.size() - 1).x;


        double width = rightX - leftX;


        // Each ground point yields two vertices of five floats each: x, y, packed colour, u and v.
        float vertices[] = new float[groundPoints.size() * 10];

        // Each gap between neighbouring points becomes one quad of two triangles. For p = 0 these
        // are (0, 2, 3) and (0, 3, 1), with even indices on top and odd indices below.
        short[] inds = new short[(groundPoints.size() - 1) * 6];

        double startX = groundPoints.get(0).x;

        int p;
        for (int i = 0; i < groundPoints.size(); i++) {
            p = i;

            if (i < groundPoints.size() - 1) {
                inds[p * 6] = (short) (p * 2 + 0);
                inds[p * 6 + 1] = (short) (p * 2 + 2);
                inds[p * 6 + 2] = (short) (p * 2 + 3);
                inds[p * 6 + 3] = (short) (p * 2 + 0);
                inds[p * 6 + 4] = (short) (p * 2 + 3);
                inds[p * 6 + 5] = (short) (p * 2 + 1);
            }


            double tX = groundPoints.get(i).x;
            double tY = groundPoints.get(i).y;

            vertices[p * 10 + 0] = (float) tX;
            // The top vertex sits 15 units above the ground with v = 0, and the bottom vertex 15
            // below with v = 1.
            vertices[p * 10 + 1] = (float) (tY + 15);
            vertices[p * 10 + 2] = Color.toFloatBits(255, 255, 255, 255);
            vertices[p * 10 + 3] = (float) ((tX - startX) / width);
            vertices[p * 10 + 4] = 0f;

            vertices[p * 10 + 5] = (float) tX;
            vertices[p * 10 + 6] = (float) (tY - 15);
            vertices[p * 10 + 7] = Color.toFloatBits(255, 255, 255, 255);
            vertices[p * 10 + 8] = (float) ((tX - startX) / width);
            vertices[p * 10 + 9] = 1f;

            end = tX;
        }


        // The layout of two position floats, one packed colour float and two texture floats
        // matches the five floats written per vertex.
        VertexAttribute[] ats = {new VertexAttribute(Usage.Position, 2, "a_position"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords")};

        mesh = new AVMesh(true, vertices.length, inds.length, ats);

        mesh.setVertices(vertices);
        mesh.setIndices(inds);


    }

    /**
     * Releases the mesh created in the constructor.
     */
    public void dispose() {
        mesh.dispose();
    }


    @Override
    public void draw(SpriteBatch batch) {

        if (mesh != null) {
        }

    }
}
