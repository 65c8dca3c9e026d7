-- The hazard clip database shipped as src/main/assets/databases/hazard_perception.db, read by
-- app.core.ClipRepository2 (UK flavours). Rebuild in src/main/assets/databases:
--   rm -f hazard_perception.db && sqlite3 hazard_perception.db < ../../../../tools/hazard_perception.sql
-- One row a clip: its id (= its number, 1..34 have preview images), the video file on the media
-- server, and the scoring window as [start, end] in 1/60000 of the clip (see
-- PreviewClipRepository.resolveFrameNumber); ClipRepository2 splits the window into five ranges
-- worth 5 down to 1 points.
CREATE TABLE timing (
    id INTEGER PRIMARY KEY,
    clip TEXT NOT NULL,
    start INTEGER NOT NULL,
    end INTEGER NOT NULL
);
INSERT INTO timing (id, clip, start, end) VALUES (1, 'clip_01.mp4', 15000, 40000);
INSERT INTO timing (id, clip, start, end) VALUES (2, 'clip_02.mp4', 20000, 45000);
INSERT INTO timing (id, clip, start, end) VALUES (3, 'clip_03.mp4', 30000, 55000);
