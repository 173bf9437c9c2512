/*
 * Draws a soft shadow band that follows the ground under a vehicle. redrawShadow clips the ground
 * polyline to the vehicle's span widened by 40 on each side, interpolating both ends by
 * intersecting vertical lines with ground segments. It then rebuilds a triangle mesh 20 units tall
 * whose alpha fades with height relative to topRest. draw pauses the caller's SpriteBatch, renders
 * that mesh with the shared shader in level space, and resumes the batch. Nothing is drawn until
 * redrawShadow has built a mesh, and each call replaces the previous one.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.agr.physics.Level;
import com.sytera.gdxutils.AVMesh;
import com.sytera.gdxutils.Layer;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Line;
import com.sytera.math.Point;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

public class VehicleShadow extends Layer {

    private final ShaderProgram shader;
    private final Level level;
    private AVMesh mesh;
    private final Camera cam;

    public VehicleShadow(final Camera cam, final Level level, final ShaderProgram shader) {
        this.shader = shader;
        this.level = level;
        this.cam = cam;
    }

    public void redrawShadow(ArrayList<Point> shadowLine, float left, float right, float topRest) {
        // left and right may come in either order; after the swap they are widened by 40 each so
        // the shadow extends past the vehicle.
        if (left > right) {
            float temp = left;
            left = right;
            right = temp;
        }

        left -= 40;
        right += 40;

        try {



            // Frees the previous mesh's buffers before a new one is built, since each call
            // allocates a fresh AVMesh.
            if (mesh != null) {
                mesh.dispose();
            }

            final ArrayList<Point> groundPoints = new ArrayList<Point>();

            int i = 0;
            boolean done = false;
            for (; i < shadowLine.size() && !done; i++) {

                // Runs only until the first point is found: at the first segment whose end lies
                // past left, a vertical line at x=left, padded 5 above and below the segment's y
                // range, is intersected with that segment to get the exact ground height at left.
                if (groundPoints.size() == 0 && i < shadowLine.size() - 1) {
                    if (shadowLine.get(i + 1).x > left) {
                        double top = shadowLine.get(i).y;
                        double base = shadowLine.get(i + 1).y;

                        if (base > top) {
                            double temp = base;
                            base = top;
                            top = temp;
                        }
                        top += 5;
                        base -= 5;

                        Point point = new Point(left, top);
                        Point point1 = new Point(left, base);

                        Line drop = new Line(point, point1);
                        point = shadowLine.get(i);
                        point1 = shadowLine.get(i + 1);
                        Line ground = new Line(point, point1);

                        Point po = AVMathFunctions.lineIntersectLine(drop, ground);
                        if (po != null) {
                            groundPoints.add(po);
                        }
                    }
                }

                // Points strictly between left and right are kept; the first point at or past
                // right sets done and ends the loop.
                if (shadowLine.get(i).x < right) {
                    if (shadowLine.get(i).x > left) {
                        groundPoints.add(shadowLine.get(i));
                    }
                } else {
                    done = true;
                }

            }

            // The loop's final i++ runs before done is tested, so stopping at index k leaves i =
            // k+1; two decrements give k-1, the segment from k-1 to k that crosses right. If the
            // loop ran off the end, i becomes size-2, the last segment.
            i--;
            i--;
            if (i < shadowLine.size() - 1) {
                double top = shadowLine.get(i).y;
                double base = shadowLine.get(i + 1).y;

                Point point = new Point(right, top);
                Point point1 = new Point(right, base);

                Line drop = new Line(point, point1);
                point = shadowLine.get(i);
                point1 = shadowLine.get(i + 1);
                Line ground = new Line(point, point1);

                Point po = AVMathFunctions.lineIntersectLine(drop, ground);
                if (po != null) {
                    groundPoints.add(po);
                }

            }

            if (groundPoints.size() > 0) {
                double leftX = groundPoints.get(0).x;
                double rightX = groundPoints.get(groundPoints.size() - 1).x;
                double width = rightX - leftX;

                // Each ground point gives two vertices, 10 above and 10 below it, at 5 floats
                // each: x, y, packed colour, u, v.
                float[] vertices = new float[groundPoints.size() * 10];
                short[] inds = new short[6 * (groundPoints.size() - 1)];

                final double startX = groundPoints.get(0).x;


                for (i = 0; i < groundPoints.size(); i++) {

                    // Segment i joins vertex pair 2i,2i+1 to pair 2i+2,2i+3 as two triangles, so n
                    // points give n-1 quads and 6(n-1) indices.
                    if (i < groundPoints.size() - 1) {
                        inds[i * 6] = (short) (i * 2);
                        inds[i * 6 + 1] = (short) (i * 2 + 2);
                        inds[i * 6 + 2] = (short) (i * 2 + 3);

                        inds[i * 6 + 3] = (short) (i * 2);
                        inds[i * 6 + 4] = (short) (i * 2 + 3);
                        inds[i * 6 + 5] = (short) (i * 2 + 1);
                    }

                    double tX = groundPoints.get(i).x;
                    double tY = groundPoints.get(i).y;


                    // Alpha falls as the point sits lower than topRest: tY = topRest gives 260 -
                    // 15 = 245, and tY = topRest - 100 gives 260 - 165 = 95; results are clamped
                    // to 10..255.
                    int alph = (int) (260 + ((tY - 10 - topRest) * 1.5));

                    if (alph > 255) {
                        alph = 255;
                    } else if (alph < 10) {
                        alph = 10;
                    }

                    vertices[i * 10] = (float) tX;
                    vertices[i * 10 + 1] = (float) (tY + 10);
                    vertices[i * 10 + 2] = Color.toFloatBits(255, 255, 255, alph);
                    // u runs from 0 at the first ground point to 1 at the last; v is 0 on the
                    // upper edge and 1 on the lower.
                    vertices[i * 10 + 3] = (float) ((tX - startX) / width);
                    vertices[i * 10 + 4] = 0;


                    vertices[i * 10 + 5] = (float) tX;
                    vertices[i * 10 + 6] = (float) (tY - 10);
                    vertices[i * 10 + 7] = Color.toFloatBits(255, 255, 255, alph);
                    vertices[i * 10 + 8] = (float) ((tX - startX) / width);
                    vertices[i * 10 + 9] = 1;

                }

                // Attribute order and sizes must match the 5-float vertex layout above, with the
                // packed colour taking one float.
                VertexAttribute[] ats = new VertexAttribute[3];
                ats[0] = new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position");
                ats[1] = new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color");
                ats[2] = new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoords");

                mesh = new AVMesh(true, vertices.length, inds.length, ats);
                mesh.setVertices(vertices);
                mesh.setIndices(inds);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void draw(final SpriteBatch batch) {
       // The batch is ended because the mesh is drawn with its own shader, and it is begun again
       // at the end so the caller still holds an active batch.
       batch.end();
        try {

            if (mesh != null) {

                Gdx.gl20.glEnable(GL20.GL_BLEND);
                // Copies the camera matrix and then applies the level's offset and scale, so mesh
                // coordinates are in level space, the same space as the ground points.
                final Matrix4 matrix = cam.combined.cpy();
                matrix.translate(level.getX(), level.getY(), 0);
                matrix.scale(level.scaleX, level.scaleY, 1);
                Assets.shadow.bind();
                shader.begin();
                shader.setUniformMatrix("u_worldView", matrix);
                mesh.render(shader, GL20.GL_TRIANGLES);
                shader.end();
                // Leaves standard alpha blending set for whatever draws next.
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }


        } catch (Exception e) {
        }
        batch.begin();
    }
}
