/*
 * Computes a focus point for an image from its detected face boxes. Each box contributes its
 * midpoint, the midpoints are averaged, and the average is divided by the image size to give
 * fractions. detectNormalizedCenterOfFacesOrNull chains these steps and turns the no-face sentinel
 * into null.
 */
package com.gartevo.common.utils;

import android.graphics.PointF;

import com.gartevo.services.content.item.ContentEntity;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectionUtils {

    /**
     * Returns (-1,-1) for an empty array. Otherwise returns the mean of the points:
     * for x values 0, 0, 8 the result is 8/3.
     */
    public static PointF detectCenterOfFaces(PointF[] points) {
        PointF c = new PointF(-1,-1);
        if (points.length > 0) {
            c.x = points[0].x;
            c.y = points[0].y;
        }
        for (int i = 1; i < points.length; i++) {
            // Running mean: after point i, c holds the mean of the first i+1 points, so x values
            // 0, 0, 8 give 0, then 0, then 0 + 8/3.
            c.x += (points[i].x - c.x) / (i + 1.0f);
            c.y += (points[i].y - c.y) / (i + 1.0f);
        }
        return c;
    }
    
    public static PointF detectCenterOfFace(ContentEntity.ContentData.Face p) {
        PointF facePoint = new PointF(-1,-1);
        facePoint.x = (p.getX1() + p.getX2()) / 2;
        facePoint.y = (p.getY1() + p.getY2()) / 2;
        return facePoint;
    }

    public static PointF detectCenterOfFaces(ContentEntity entity) {
        List<PointF> points = new ArrayList<>();

        PointF center = null;
        // getContent() is called without a check, so a non-null entity must carry content; an
        // empty faces array yields the (-1,-1) sentinel, not null.
        if(entity != null && entity.getContent().getFaces() != null) {
            ContentEntity.ContentData.Face[] faces = entity.getContent().getFaces();

            for (ContentEntity.ContentData.Face face : faces) {
                PointF p = detectCenterOfFace(face);
                if (p != null) {
                    points.add(p);
                }
            }

            PointF[] pointsArray = points.toArray(new PointF[points.size()]);
            center = detectCenterOfFaces(pointsArray);
        }
        return center;
    }

    public static void normalizeCenterOfFaces(ContentEntity entity, PointF center) {

        if(entity == null || center == null) {
            return;
        }

        float originImageWidth = entity.getContent().getImageWidth();
        float originImageHeight = entity.getContent().getImageHeight();

        if (originImageWidth > 0 && originImageHeight > 0 ) {
            // Changes center in place; with non-positive image sizes the point stays in source
            // coordinates.
            center.x /= originImageWidth;
            center.y /= originImageHeight;
        }
    }

    public static PointF detectNormalizedCenterOfFacesOrNull(ContentEntity entity) {
        PointF center = detectCenterOfFaces(entity);
        normalizeCenterOfFaces(entity, center);
        // Catches the (-1,-1) sentinel, which stays negative after division by positive sizes; a
        // point with only one coordinate at or below zero is kept.
        if (center == null || (center.x <= 0 && center.y <= 0)) {
            return null;
        }
        return center;
    }

}
