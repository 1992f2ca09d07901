-- Database shipped in the app's assets as ratp.db: tools/resources.sh builds it with
--   cat src/main/sql/*.sql | sqlite3 target/assets/ratp.db
-- io/DatabaseManager copies it on first start and on upgrade: its user_version (set at the end)
-- must equal DatabaseManager.DB_VERSION (188).
--
-- Tables and columns are the ones DatabaseManager reads. Conventions of its reads:
-- * a *_id column holding display text names the string resource text<id>
--   (res/values/strings_db.xml), except in the text and event_text tables, which are read as rows;
-- * latitude/longitude are REAL (the nearest-station box binds them as strings);
-- * flags are 0/1 integers; img columns name drawables (often with a prefix the screen adds).
-- The seed is a small real sample: Metro 1, 2, 4, 6 and 14 and RER A and B with part of their
-- stops, a few monuments, the two airports, the main fares, help and night data.

PRAGMA foreign_keys = OFF;
PRAGMA encoding = 'UTF-8';
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- ============================================================ schema

-- Network
CREATE TABLE group_of_lines (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE line (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE line_group_of_lines (line_id INTEGER NOT NULL, group_id INTEGER NOT NULL);
CREATE TABLE direction (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, opposite_id INTEGER);
CREATE TABLE station (
    _id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    latitude REAL,
    longitude REAL,
    x INTEGER,                      -- pixels on the 4000 x 4014 schematic map
    y INTEGER,
    hide INTEGER NOT NULL DEFAULT 0 -- 1: left out of the schematic map's stations
);
CREATE TABLE point (                -- a line at a station
    _id INTEGER PRIMARY KEY,
    name TEXT,
    line_id INTEGER NOT NULL,
    latitude REAL,
    longitude REAL,
    zone INTEGER                    -- fare zone 1 to 5
);
CREATE TABLE point_station (station_id INTEGER NOT NULL, point_id INTEGER NOT NULL);
CREATE TABLE point_link (           -- a ride from one point to the next
    from_id INTEGER NOT NULL,
    to_id INTEGER NOT NULL,
    duration INTEGER NOT NULL,      -- seconds
    direction_id INTEGER NOT NULL
);
CREATE TABLE link (from_id INTEGER NOT NULL, to_id INTEGER NOT NULL); -- walking transfer
CREATE TABLE station_noctilien (
    _id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    latitude REAL,
    longitude REAL,
    x INTEGER,                      -- pixels on the 5888 x 5888 Noctilien map
    y INTEGER
);
CREATE INDEX point_station_point ON point_station (point_id);
CREATE INDEX point_station_station ON point_station (station_id);
CREATE INDEX point_link_from ON point_link (from_id);
CREATE INDEX link_from ON link (from_id);
CREATE INDEX line_group_of_lines_line ON line_group_of_lines (line_id);

-- Points of interest
CREATE TABLE poi_tourism (
    _id INTEGER PRIMARY KEY,
    name_id INTEGER NOT NULL,
    latitude REAL,
    longitude REAL,
    x INTEGER,
    y INTEGER,
    address1 TEXT,
    address2 TEXT,
    cultural INTEGER NOT NULL DEFAULT 0,
    paris_visite INTEGER NOT NULL DEFAULT 0,
    description_id INTEGER,
    paris_visite_id INTEGER,
    station1_id INTEGER,
    station2_id INTEGER,
    opentour1 INTEGER,
    opentour2 INTEGER,
    station_text_id INTEGER,        -- how to get there when no station of the network serves it
    img TEXT,
    near_poi1_id INTEGER,
    near_poi_distance1 INTEGER,     -- metres
    near_poi_metro1 TEXT,           -- '$'-separated lines: M<line>, T<line>
    near_poi_rer1 TEXT,             -- R<line>
    near_poi_opentour1 INTEGER,
    near_poi2_id INTEGER,
    near_poi_distance2 INTEGER,
    near_poi_metro2 TEXT,
    near_poi_rer2 TEXT,
    near_poi_opentour2 INTEGER,
    copyright TEXT,
    walk_itinerary_from_id INTEGER,
    walk_itinerary_to_id INTEGER,
    station1_noctilien TEXT,        -- '$'-separated drawable names
    station2_noctilien TEXT,
    multiline_title INTEGER
);
CREATE TABLE poi_station (          -- railway stations
    _id INTEGER PRIMARY KEY,
    name_id INTEGER NOT NULL,
    latitude REAL,
    longitude REAL,
    x INTEGER,
    y INTEGER,
    address1 TEXT,
    address2 TEXT,
    station_id INTEGER,
    description_id INTEGER,
    img TEXT,
    opentour INTEGER,
    transfert1_id INTEGER,          -- walk_itinerary ids
    transfert2_id INTEGER,
    transfert3_id INTEGER,
    transfert4_id INTEGER,
    transfert5_id INTEGER,
    transfert6_id INTEGER,
    copyright TEXT,
    noctilien TEXT
);
CREATE TABLE poi_airport (
    _id INTEGER PRIMARY KEY,
    name_id INTEGER NOT NULL,
    latitude REAL,
    longitude REAL,
    x INTEGER,
    y INTEGER,
    address1 TEXT,
    address2 TEXT,
    description_id INTEGER,
    airport_id INTEGER,
    img TEXT,
    copyright TEXT,
    ticket_paris_visite_id INTEGER,
    code_aita TEXT,                 -- IATA code
    noctilien TEXT
);
CREATE TABLE walk_itinerary (
    _id INTEGER PRIMARY KEY,
    short_title_id INTEGER,
    long_title_id INTEGER,
    description1_id INTEGER,
    description2_id INTEGER,
    img TEXT
);
CREATE TABLE transport_mode (       -- ways to and from the airports
    _id INTEGER PRIMARY KEY,
    name TEXT,                      -- string resource name or plain text
    description_id INTEGER,
    price_id INTEGER,
    ticket_id INTEGER,
    station_id INTEGER,             -- station of the network where the mode arrives
    duration INTEGER,               -- minutes
    img_network TEXT,
    img_line TEXT,
    ris_only INTEGER NOT NULL DEFAULT 0,
    cartouche_id INTEGER
);
CREATE TABLE poi_transport (
    _id INTEGER PRIMARY KEY,
    poi_type INTEGER NOT NULL,      -- PointOfInterest.POICategory ordinal
    poi_id INTEGER NOT NULL,
    transport_mode_id INTEGER NOT NULL
);

-- Fares
CREATE TABLE price (_id INTEGER PRIMARY KEY, price_value TEXT);
CREATE TABLE ticket (
    _id INTEGER PRIMARY KEY,
    category_id INTEGER,
    section_id INTEGER,
    name_id INTEGER,
    description_id INTEGER,
    wifi INTEGER NOT NULL DEFAULT 0,
    img TEXT
);
CREATE TABLE ticket_details (
    _id INTEGER PRIMARY KEY,
    name_id INTEGER NOT NULL,
    short_description_id INTEGER,
    long_description_id INTEGER,
    reduction_id INTEGER,
    img TEXT,
    ticket_type INTEGER NOT NULL,   -- 0 Paris Visite, 1 ticket t+, 2 adult/child, 3 no fare, 4 airport bus
    poi_id INTEGER,
    pos_id INTEGER,
    bus_map TEXT,
    icon TEXT,                      -- '$'-separated drawable names
    adult_1day_id INTEGER,          -- the *_id price columns hold price ids
    adult_2days_id INTEGER,
    adult_3days_id INTEGER,
    adult_5days_id INTEGER,
    child_1day_id INTEGER,
    child_2days_id INTEGER,
    child_3days_id INTEGER,
    child_5days_id INTEGER,
    adult_price_id INTEGER,
    child_price_id INTEGER,
    single_price_id INTEGER,
    standard_book_id INTEGER,
    reduced_book_id INTEGER,
    ticket_t_plus_id INTEGER,
    transport_mode_id INTEGER,
    wifi INTEGER,
    price_description_id INTEGER
);
CREATE TABLE pos (_id INTEGER PRIMARY KEY, description_id INTEGER, img TEXT);

-- Help
CREATE TABLE manual (_id INTEGER PRIMARY KEY, title_id INTEGER, description_id INTEGER, img TEXT);
CREATE TABLE security (_id INTEGER PRIMARY KEY, description_id INTEGER, img TEXT);
CREATE TABLE useful_number (_id INTEGER PRIMARY KEY, title_id INTEGER, description_id INTEGER, icon TEXT);
CREATE TABLE number (_id INTEGER PRIMARY KEY, international INTEGER NOT NULL DEFAULT 0, number TEXT, price_id INTEGER);
CREATE TABLE useful_sentence (_id INTEGER PRIMARY KEY, sentence_id INTEGER NOT NULL);
CREATE TABLE schedule (_id INTEGER PRIMARY KEY, title TEXT, description_id INTEGER, icon TEXT);
CREATE TABLE text (
    id INTEGER PRIMARY KEY,
    fr TEXT, en TEXT, es TEXT, de TEXT, it TEXT, nl TEXT, ja TEXT, zh TEXT, pt TEXT, ru TEXT
);

-- Night
CREATE TABLE frequency_noctilien (
    _id INTEGER PRIMARY KEY,
    lines TEXT,
    category_id INTEGER,
    weekday_id INTEGER,
    weekend_id INTEGER
);

-- Messages from the back-office (filled at run time by DatabaseManager.updateMessages,
-- updateStrikeEvents and updateWorkEvents; dates are 'yyyy-MM-dd HH:mm:ss' text, and
-- 'yyyy-MM-dd' for strikes and works)
CREATE TABLE event (
    _id INTEGER PRIMARY KEY,
    start_date TEXT,
    end_date TEXT,
    title_id INTEGER,               -- event_text ids
    description_id INTEGER,
    note_id INTEGER,
    note_label_id INTEGER,
    type INTEGER,
    priority INTEGER,
    icon TEXT,
    image TEXT
);
CREATE TABLE event_text (
    id INTEGER PRIMARY KEY,
    fr TEXT, en TEXT, es TEXT, de TEXT, it TEXT, nl TEXT, ja TEXT, zh TEXT, pt TEXT, ru TEXT
);
CREATE TABLE banner (_id INTEGER PRIMARY KEY, text_id INTEGER);
CREATE TABLE banner_event (banner_id INTEGER NOT NULL, event_id INTEGER NOT NULL);
CREATE TABLE line_banner (line_id INTEGER NOT NULL, banner_id INTEGER NOT NULL);
CREATE TABLE station_line (station_id INTEGER NOT NULL, line_id INTEGER NOT NULL);
CREATE TABLE detail (_id INTEGER PRIMARY KEY, text_id INTEGER, map TEXT);
CREATE TABLE detail_event (detail_id INTEGER NOT NULL, event_id INTEGER NOT NULL);
CREATE TABLE impacted_poi (_id INTEGER PRIMARY KEY, poi_id INTEGER, text1_id INTEGER, text2_id INTEGER);
CREATE TABLE poi_event (impacted_poi_id INTEGER NOT NULL, event_id INTEGER NOT NULL);
CREATE TABLE news (
    _id INTEGER PRIMARY KEY,
    title_id INTEGER,
    description_id INTEGER,
    icon TEXT,
    priority INTEGER,
    image TEXT
);
CREATE TABLE news_event (news_id INTEGER NOT NULL, event_id INTEGER NOT NULL);
CREATE TABLE event_strike (
    _id INTEGER PRIMARY KEY,
    start_date TEXT,
    end_date TEXT,
    title_id INTEGER,
    description_id INTEGER,
    is_to_display INTEGER
);
CREATE TABLE event_strike_text (
    id INTEGER PRIMARY KEY,
    fr_title TEXT, en_title TEXT, es_title TEXT, de_title TEXT, it_title TEXT,
    nl_title TEXT, ja_title TEXT, zh_title TEXT, pt_title TEXT, ru_title TEXT,
    fr_body TEXT, en_body TEXT, es_body TEXT, de_body TEXT, it_body TEXT,
    nl_body TEXT, ja_body TEXT, zh_body TEXT, pt_body TEXT, ru_body TEXT
);
CREATE TABLE event_work (
    _id INTEGER PRIMARY KEY,
    start_date TEXT,
    end_date TEXT,
    description_id INTEGER,
    is_to_display INTEGER
);
CREATE TABLE event_work_text (
    id INTEGER PRIMARY KEY,
    fr_body TEXT, en_body TEXT, es_body TEXT, de_body TEXT, it_body TEXT,
    nl_body TEXT, ja_body TEXT, zh_body TEXT, pt_body TEXT, ru_body TEXT
);

-- ============================================================ network
-- Group 1 Metro, 2 RER, 3 SNCF, 4 Tramway (drawables ic_<group>_<line> use the lowercased names).
INSERT INTO group_of_lines (_id, name) VALUES
    (1, 'Metro'),
    (2, 'RER'),
    (3, 'SNCF'),
    (4, 'Tramway');

INSERT INTO line (_id, name) VALUES
    (1, '1'),
    (2, '2'),
    (3, '4'),
    (4, '6'),
    (5, '14'),
    (6, 'A'),
    (7, 'B');

INSERT INTO line_group_of_lines (line_id, group_id) VALUES
    (1, 1),
    (2, 1),
    (3, 1),
    (4, 1),
    (5, 1),
    (6, 2),
    (7, 2);

INSERT INTO direction (_id, name, opposite_id) VALUES
    (1, 'La Défense', 2),
    (2, 'Château de Vincennes', 1),
    (3, 'Porte Dauphine', 4),
    (4, 'Nation', 3),
    (5, 'Porte de Clignancourt', 6),
    (6, 'Bagneux-Lucie Aubrac', 5),
    (7, 'Charles de Gaulle-Étoile', 8),
    (8, 'Nation', 7),
    (9, 'Saint-Denis Pleyel', 10),
    (10, 'Aéroport d''Orly', 9),
    (11, 'Saint-Germain-en-Laye', 12),
    (12, 'Marne-la-Vallée Chessy', 11),
    (13, 'Aéroport Charles de Gaulle 2 TGV', 14),
    (14, 'Saint-Rémy-lès-Chevreuse', 13);

-- Stations: real positions (WGS84) and pixels on the 4000 x 4014 schematic map, where
-- Châtelet is at (2175, 2047); positions farther out are drawn closer together.
INSERT INTO station (_id, name, latitude, longitude, x, y, hide) VALUES
    (1, 'La Défense', 48.8919, 2.2381, 1208, 1597, 0),
    (2, 'Charles de Gaulle-Étoile', 48.8738, 2.295, 1523, 1757, 0),
    (3, 'George V', 48.872, 2.3007, 1567, 1779, 0),
    (4, 'Franklin D. Roosevelt', 48.8689, 2.3098, 1645, 1823, 0),
    (5, 'Champs-Élysées-Clemenceau', 48.8676, 2.3143, 1688, 1842, 0),
    (6, 'Concorde', 48.8656, 2.3212, 1762, 1876, 0),
    (7, 'Tuileries', 48.8645, 2.3296, 1869, 1888, 0),
    (8, 'Palais Royal-Musée du Louvre', 48.8625, 2.3364, 1969, 1931, 0),
    (9, 'Louvre-Rivoli', 48.8609, 2.3409, 2046, 1972, 0),
    (10, 'Châtelet', 48.8585, 2.3472, 2175, 2047, 0),
    (11, 'Hôtel de Ville', 48.8573, 2.352, 2277, 2086, 0),
    (12, 'Saint-Paul', 48.8552, 2.3609, 2429, 2140, 0),
    (13, 'Bastille', 48.8531, 2.3692, 2542, 2184, 0),
    (14, 'Gare de Lyon', 48.8448, 2.3737, 2574, 2361, 0),
    (15, 'Nation', 48.8483, 2.3959, 2810, 2249, 0),
    (16, 'Château de Vincennes', 48.8443, 2.4404, 3101, 2261, 0),
    (17, 'Porte Dauphine', 48.8713, 2.2766, 1381, 1828, 0),
    (18, 'Place de Clichy', 48.8836, 2.3275, 1901, 1517, 0),
    (19, 'Pigalle', 48.8821, 2.3373, 2030, 1524, 0),
    (20, 'Anvers', 48.8829, 2.3441, 2130, 1506, 0),
    (21, 'Barbès-Rochechouart', 48.8837, 2.3496, 2210, 1494, 0),
    (22, 'La Chapelle', 48.8844, 2.3597, 2351, 1492, 0),
    (23, 'Belleville', 48.8722, 2.3768, 2611, 1740, 0),
    (24, 'Père Lachaise', 48.8627, 2.3872, 2742, 1956, 0),
    (25, 'Porte de Clignancourt', 48.8975, 2.3445, 2142, 1318, 0),
    (26, 'Gare du Nord', 48.8797, 2.357, 2323, 1562, 0),
    (27, 'Gare de l''Est', 48.8762, 2.3582, 2348, 1623, 0),
    (28, 'Strasbourg-Saint-Denis', 48.8696, 2.3544, 2302, 1749, 0),
    (29, 'Les Halles', 48.8622, 2.3463, 2156, 1929, 0),
    (30, 'Cité', 48.855, 2.347, 2171, 2159, 0),
    (31, 'Saint-Michel', 48.8535, 2.3441, 2112, 2201, 0),
    (32, 'Saint-Germain-des-Prés', 48.8539, 2.3338, 1928, 2176, 0),
    (33, 'Montparnasse-Bienvenüe', 48.8428, 2.3211, 1788, 2401, 0),
    (34, 'Denfert-Rochereau', 48.8336, 2.3323, 1964, 2583, 0),
    (35, 'Bagneux-Lucie Aubrac', 48.8036, 2.3162, 1856, 2905, 0),
    (36, 'Trocadéro', 48.863, 2.2876, 1446, 1963, 0),
    (37, 'Bir-Hakeim', 48.8539, 2.2893, 1458, 2134, 0),
    (38, 'La Motte-Picquet-Grenelle', 48.8497, 2.2985, 1537, 2222, 0),
    (39, 'Place d''Italie', 48.831, 2.3557, 2293, 2629, 0),
    (40, 'Bercy', 48.8402, 2.3795, 2625, 2435, 0),
    (41, 'Saint-Denis Pleyel', 48.9187, 2.3436, 2138, 1119, 0),
    (42, 'Saint-Lazare', 48.8755, 2.3254, 1847, 1658, 0),
    (43, 'Madeleine', 48.87, 2.3245, 1816, 1771, 0),
    (44, 'Pyramides', 48.8658, 2.3344, 1945, 1847, 0),
    (45, 'Bibliothèque François Mitterrand', 48.8298, 2.3763, 2551, 2610, 0),
    (46, 'Olympiades', 48.827, 2.3672, 2434, 2667, 0),
    (47, 'Aéroport d''Orly', 48.7287, 2.3697, 2326, 3373, 0),
    (48, 'Saint-Germain-en-Laye', 48.8983, 2.0944, 729, 1701, 0),
    (49, 'Auber', 48.8722, 2.3295, 1891, 1713, 0),
    (50, 'Châtelet-Les Halles', 48.8617, 2.347, 2171, 1944, 0),
    (51, 'Marne-la-Vallée Chessy', 48.87, 2.7829, 3963, 1975, 0),
    (52, 'Aéroport Charles de Gaulle 2 TGV', 49.0041, 2.571, 3311, 924, 0),
    (53, 'Aéroport Charles de Gaulle 1', 49.0097, 2.5594, 3256, 877, 0),
    (54, 'La Plaine Stade de France', 48.9182, 2.3623, 2328, 1128, 0),
    (55, 'Saint-Michel Notre-Dame', 48.8535, 2.3444, 2118, 2201, 0),
    (56, 'Luxembourg', 48.8462, 2.3399, 2048, 2371, 0),
    (57, 'Cité Universitaire', 48.8209, 2.3383, 2064, 2757, 0),
    (58, 'Antony', 48.7549, 2.301, 1829, 3227, 0),
    (59, 'Saint-Rémy-lès-Chevreuse', 48.7026, 2.0709, 898, 3142, 0);

-- Points: one per station and line (id = line id * 100 + rank on the line).
INSERT INTO point (_id, name, line_id, latitude, longitude, zone) VALUES
    (101, 'La Défense', 1, 48.8919, 2.2381, 3),
    (102, 'Charles de Gaulle-Étoile', 1, 48.8738, 2.295, 1),
    (103, 'George V', 1, 48.872, 2.3007, 1),
    (104, 'Franklin D. Roosevelt', 1, 48.8689, 2.3098, 1),
    (105, 'Champs-Élysées-Clemenceau', 1, 48.8676, 2.3143, 1),
    (106, 'Concorde', 1, 48.8656, 2.3212, 1),
    (107, 'Tuileries', 1, 48.8645, 2.3296, 1),
    (108, 'Palais Royal-Musée du Louvre', 1, 48.8625, 2.3364, 1),
    (109, 'Louvre-Rivoli', 1, 48.8609, 2.3409, 1),
    (110, 'Châtelet', 1, 48.8585, 2.3472, 1),
    (111, 'Hôtel de Ville', 1, 48.8573, 2.352, 1),
    (112, 'Saint-Paul', 1, 48.8552, 2.3609, 1),
    (113, 'Bastille', 1, 48.8531, 2.3692, 1),
    (114, 'Gare de Lyon', 1, 48.8448, 2.3737, 1),
    (115, 'Nation', 1, 48.8483, 2.3959, 1),
    (116, 'Château de Vincennes', 1, 48.8443, 2.4404, 1),
    (201, 'Porte Dauphine', 2, 48.8713, 2.2766, 1),
    (202, 'Charles de Gaulle-Étoile', 2, 48.8738, 2.295, 1),
    (203, 'Place de Clichy', 2, 48.8836, 2.3275, 1),
    (204, 'Pigalle', 2, 48.8821, 2.3373, 1),
    (205, 'Anvers', 2, 48.8829, 2.3441, 1),
    (206, 'Barbès-Rochechouart', 2, 48.8837, 2.3496, 1),
    (207, 'La Chapelle', 2, 48.8844, 2.3597, 1),
    (208, 'Belleville', 2, 48.8722, 2.3768, 1),
    (209, 'Père Lachaise', 2, 48.8627, 2.3872, 1),
    (210, 'Nation', 2, 48.8483, 2.3959, 1),
    (301, 'Porte de Clignancourt', 3, 48.8975, 2.3445, 1),
    (302, 'Barbès-Rochechouart', 3, 48.8837, 2.3496, 1),
    (303, 'Gare du Nord', 3, 48.8797, 2.357, 1),
    (304, 'Gare de l''Est', 3, 48.8762, 2.3582, 1),
    (305, 'Strasbourg-Saint-Denis', 3, 48.8696, 2.3544, 1),
    (306, 'Les Halles', 3, 48.8622, 2.3463, 1),
    (307, 'Châtelet', 3, 48.8585, 2.3472, 1),
    (308, 'Cité', 3, 48.855, 2.347, 1),
    (309, 'Saint-Michel', 3, 48.8535, 2.3441, 1),
    (310, 'Saint-Germain-des-Prés', 3, 48.8539, 2.3338, 1),
    (311, 'Montparnasse-Bienvenüe', 3, 48.8428, 2.3211, 1),
    (312, 'Denfert-Rochereau', 3, 48.8336, 2.3323, 1),
    (313, 'Bagneux-Lucie Aubrac', 3, 48.8036, 2.3162, 2),
    (401, 'Charles de Gaulle-Étoile', 4, 48.8738, 2.295, 1),
    (402, 'Trocadéro', 4, 48.863, 2.2876, 1),
    (403, 'Bir-Hakeim', 4, 48.8539, 2.2893, 1),
    (404, 'La Motte-Picquet-Grenelle', 4, 48.8497, 2.2985, 1),
    (405, 'Montparnasse-Bienvenüe', 4, 48.8428, 2.3211, 1),
    (406, 'Denfert-Rochereau', 4, 48.8336, 2.3323, 1),
    (407, 'Place d''Italie', 4, 48.831, 2.3557, 1),
    (408, 'Bercy', 4, 48.8402, 2.3795, 1),
    (409, 'Nation', 4, 48.8483, 2.3959, 1),
    (501, 'Saint-Denis Pleyel', 5, 48.9187, 2.3436, 2),
    (502, 'Saint-Lazare', 5, 48.8755, 2.3254, 1),
    (503, 'Madeleine', 5, 48.87, 2.3245, 1),
    (504, 'Pyramides', 5, 48.8658, 2.3344, 1),
    (505, 'Châtelet', 5, 48.8585, 2.3472, 1),
    (506, 'Gare de Lyon', 5, 48.8448, 2.3737, 1),
    (507, 'Bercy', 5, 48.8402, 2.3795, 1),
    (508, 'Bibliothèque François Mitterrand', 5, 48.8298, 2.3763, 1),
    (509, 'Olympiades', 5, 48.827, 2.3672, 1),
    (510, 'Aéroport d''Orly', 5, 48.7287, 2.3697, 4),
    (601, 'Saint-Germain-en-Laye', 6, 48.8983, 2.0944, 5),
    (602, 'La Défense', 6, 48.8919, 2.2381, 3),
    (603, 'Charles de Gaulle-Étoile', 6, 48.8738, 2.295, 1),
    (604, 'Auber', 6, 48.8722, 2.3295, 1),
    (605, 'Châtelet-Les Halles', 6, 48.8617, 2.347, 1),
    (606, 'Gare de Lyon', 6, 48.8448, 2.3737, 1),
    (607, 'Nation', 6, 48.8483, 2.3959, 1),
    (608, 'Marne-la-Vallée Chessy', 6, 48.87, 2.7829, 5),
    (701, 'Aéroport Charles de Gaulle 2 TGV', 7, 49.0041, 2.571, 5),
    (702, 'Aéroport Charles de Gaulle 1', 7, 49.0097, 2.5594, 5),
    (703, 'La Plaine Stade de France', 7, 48.9182, 2.3623, 2),
    (704, 'Gare du Nord', 7, 48.8797, 2.357, 1),
    (705, 'Châtelet-Les Halles', 7, 48.8617, 2.347, 1),
    (706, 'Saint-Michel Notre-Dame', 7, 48.8535, 2.3444, 1),
    (707, 'Luxembourg', 7, 48.8462, 2.3399, 1),
    (708, 'Denfert-Rochereau', 7, 48.8336, 2.3323, 1),
    (709, 'Cité Universitaire', 7, 48.8209, 2.3383, 1),
    (710, 'Antony', 7, 48.7549, 2.301, 3),
    (711, 'Saint-Rémy-lès-Chevreuse', 7, 48.7026, 2.0709, 5);

INSERT INTO point_station (station_id, point_id) VALUES
    (1, 101),
    (2, 102),
    (3, 103),
    (4, 104),
    (5, 105),
    (6, 106),
    (7, 107),
    (8, 108),
    (9, 109),
    (10, 110),
    (11, 111),
    (12, 112),
    (13, 113),
    (14, 114),
    (15, 115),
    (16, 116),
    (17, 201),
    (2, 202),
    (18, 203),
    (19, 204),
    (20, 205),
    (21, 206),
    (22, 207),
    (23, 208),
    (24, 209),
    (15, 210),
    (25, 301),
    (21, 302),
    (26, 303),
    (27, 304),
    (28, 305),
    (29, 306),
    (10, 307),
    (30, 308),
    (31, 309),
    (32, 310),
    (33, 311),
    (34, 312),
    (35, 313),
    (2, 401),
    (36, 402),
    (37, 403),
    (38, 404),
    (33, 405),
    (34, 406),
    (39, 407),
    (40, 408),
    (15, 409),
    (41, 501),
    (42, 502),
    (43, 503),
    (44, 504),
    (10, 505),
    (14, 506),
    (40, 507),
    (45, 508),
    (46, 509),
    (47, 510),
    (48, 601),
    (1, 602),
    (2, 603),
    (49, 604),
    (50, 605),
    (14, 606),
    (15, 607),
    (51, 608),
    (52, 701),
    (53, 702),
    (54, 703),
    (26, 704),
    (50, 705),
    (55, 706),
    (56, 707),
    (34, 708),
    (57, 709),
    (58, 710),
    (59, 711);

-- Rides between consecutive points, both ways: duration in seconds, direction of the train.
INSERT INTO point_link (from_id, to_id, duration, direction_id) VALUES
    (101, 102, 650, 2),
    (102, 101, 650, 1),
    (102, 103, 90, 2),
    (103, 102, 90, 1),
    (103, 104, 130, 2),
    (104, 103, 130, 1),
    (104, 105, 80, 2),
    (105, 104, 80, 1),
    (105, 106, 100, 2),
    (106, 105, 100, 1),
    (106, 107, 110, 2),
    (107, 106, 110, 1),
    (107, 108, 100, 2),
    (108, 107, 100, 1),
    (108, 109, 80, 2),
    (109, 108, 80, 1),
    (109, 110, 100, 2),
    (110, 109, 100, 1),
    (110, 111, 80, 2),
    (111, 110, 80, 1),
    (111, 112, 120, 2),
    (112, 111, 120, 1),
    (112, 113, 120, 2),
    (113, 112, 120, 1),
    (113, 114, 160, 2),
    (114, 113, 160, 1),
    (114, 115, 250, 2),
    (115, 114, 250, 1),
    (115, 116, 470, 2),
    (116, 115, 470, 1),
    (201, 202, 210, 4),
    (202, 201, 210, 3),
    (202, 203, 380, 4),
    (203, 202, 380, 3),
    (203, 204, 130, 4),
    (204, 203, 130, 3),
    (204, 205, 100, 4),
    (205, 204, 100, 3),
    (205, 206, 80, 4),
    (206, 205, 80, 3),
    (206, 207, 130, 4),
    (207, 206, 130, 3),
    (207, 208, 280, 4),
    (208, 207, 280, 3),
    (208, 209, 200, 4),
    (209, 208, 200, 3),
    (209, 210, 260, 4),
    (210, 209, 260, 3),
    (301, 302, 240, 6),
    (302, 301, 240, 5),
    (302, 303, 120, 6),
    (303, 302, 120, 5),
    (303, 304, 80, 6),
    (304, 303, 80, 5),
    (304, 305, 130, 6),
    (305, 304, 130, 5),
    (305, 306, 170, 6),
    (306, 305, 170, 5),
    (306, 307, 90, 6),
    (307, 306, 90, 5),
    (307, 308, 80, 6),
    (308, 307, 80, 5),
    (308, 309, 70, 6),
    (309, 308, 70, 5),
    (309, 310, 130, 6),
    (310, 309, 130, 5),
    (310, 311, 240, 6),
    (311, 310, 240, 5),
    (311, 312, 200, 6),
    (312, 311, 200, 5),
    (312, 313, 500, 6),
    (313, 312, 500, 5),
    (401, 402, 210, 8),
    (402, 401, 210, 7),
    (402, 403, 170, 8),
    (403, 402, 170, 7),
    (403, 404, 140, 8),
    (404, 403, 140, 7),
    (404, 405, 270, 8),
    (405, 404, 270, 7),
    (405, 406, 200, 8),
    (406, 405, 200, 7),
    (406, 407, 260, 8),
    (407, 406, 260, 7),
    (407, 408, 300, 8),
    (408, 407, 300, 7),
    (408, 409, 230, 8),
    (409, 408, 230, 7),
    (501, 502, 480, 10),
    (502, 501, 480, 9),
    (502, 503, 90, 10),
    (503, 502, 90, 9),
    (503, 504, 110, 10),
    (504, 503, 110, 9),
    (504, 505, 140, 10),
    (505, 504, 140, 9),
    (505, 506, 250, 10),
    (506, 505, 250, 9),
    (506, 507, 90, 10),
    (507, 506, 90, 9),
    (507, 508, 140, 10),
    (508, 507, 140, 9),
    (508, 509, 100, 10),
    (509, 508, 100, 9),
    (509, 510, 1020, 10),
    (510, 509, 1020, 9),
    (601, 602, 840, 12),
    (602, 601, 840, 11),
    (602, 603, 390, 12),
    (603, 602, 390, 11),
    (603, 604, 220, 12),
    (604, 603, 220, 11),
    (604, 605, 160, 12),
    (605, 604, 160, 11),
    (605, 606, 240, 12),
    (606, 605, 240, 11),
    (606, 607, 160, 12),
    (607, 606, 160, 11),
    (607, 608, 2220, 12),
    (608, 607, 2220, 11),
    (701, 702, 110, 14),
    (702, 701, 110, 13),
    (702, 703, 1390, 14),
    (703, 702, 1390, 13),
    (703, 704, 360, 14),
    (704, 703, 360, 13),
    (704, 705, 190, 14),
    (705, 704, 190, 13),
    (705, 706, 100, 14),
    (706, 705, 100, 13),
    (706, 707, 100, 14),
    (707, 706, 100, 13),
    (707, 708, 150, 14),
    (708, 707, 150, 13),
    (708, 709, 140, 14),
    (709, 708, 140, 13),
    (709, 710, 630, 14),
    (710, 709, 630, 13),
    (710, 711, 1400, 14),
    (711, 710, 1400, 13);

-- Walking transfers between points of different stations (directed, so both ways).
INSERT INTO link (from_id, to_id) VALUES
    (110, 605),
    (605, 110),
    (110, 705),
    (705, 110),
    (307, 605),
    (605, 307),
    (307, 705),
    (705, 307),
    (505, 605),
    (605, 505),
    (505, 705),
    (705, 505),
    (306, 605),
    (605, 306),
    (306, 705),
    (705, 306),
    (309, 706),
    (706, 309),
    (207, 303),
    (303, 207),
    (207, 704),
    (704, 207);

-- Noctilien stops, with pixels on the 5888 x 5888 Noctilien map.
INSERT INTO station_noctilien (_id, name, latitude, longitude, x, y) VALUES
    (1, 'Châtelet', 48.8585, 2.3472, 2944, 2944),
    (2, 'Gare de Lyon', 48.8448, 2.3737, 3535, 3408),
    (3, 'Gare de l''Est', 48.8762, 2.3582, 3200, 2317),
    (4, 'Gare Montparnasse', 48.8412, 2.3205, 2369, 3510),
    (5, 'Gare Saint-Lazare', 48.8766, 2.325, 2456, 2340),
    (6, 'Gare du Nord', 48.8797, 2.357, 3163, 2226),
    (7, 'Aéroport Charles de Gaulle 2', 49.0041, 2.571, 4625, 1283),
    (8, 'Aéroport d''Orly', 48.7287, 2.3697, 3168, 4906),
    (9, 'Nation', 48.8483, 2.3959, 3884, 3243),
    (10, 'Pont de Neuilly', 48.8853, 2.2593, 1659, 2349),
    (11, 'Château de Vincennes', 48.8443, 2.4404, 4314, 3261);

-- ============================================================ points of interest
-- Names and texts are string resources text<id> (res/values/strings_db.xml); img names the
-- drawables fp_poi_<img>, pop_<img>, ac_<img>, carrousel_poi_<img> (and ft_pv_<img>,
-- ft_pv_<img>_button for Paris Visite partners).
-- poi_tourism: 1 Louvre Museum; 2 Sacré-Cœur Basilica; 3 Notre-Dame Cathedral; 4 Eiffel Tower
--   5 Arc de Triomphe; 6 Musée d'Orsay; 7 Centre Pompidou; 11 Palais Garnier; 12 Les Invalides
--   15 Sainte-Chapelle; 17 Disneyland Paris; 35 Palace of Versailles; 40 Palace of Fontainebleau
INSERT INTO poi_tourism (_id, name_id, latitude, longitude, x, y, address1, address2, cultural, paris_visite, description_id, paris_visite_id, station1_id, station2_id, opentour1, opentour2, station_text_id, img, near_poi1_id, near_poi_distance1, near_poi_metro1, near_poi_rer1, near_poi_opentour1, near_poi2_id, near_poi_distance2, near_poi_metro2, near_poi_rer2, near_poi_opentour2, copyright, walk_itinerary_from_id, walk_itinerary_to_id, station1_noctilien, station2_noctilien, multiline_title) VALUES
    (1, 1010, 48.8606, 2.3376, 1986, 1984, 'Rue de Rivoli', '75001 Paris', 1, 0, 1011, NULL, 8, 9, 1, 0, NULL, 'louvre', 6, 800, 'M1', NULL, 0, 15, 900, 'M4', 'RB', 0, NULL, NULL, NULL, 'ic_noctilien_n11', NULL, 0),
    (2, 1020, 48.8867, 2.3431, 2118, 1452, '35 Rue du Chevalier de la Barre', '75018 Paris', 1, 0, 1021, NULL, 20, 19, 0, 0, NULL, 'sacre_coeur', 11, 2000, NULL, 'RA', 0, NULL, NULL, NULL, NULL, NULL, NULL, 2, 1, NULL, NULL, 0),
    (3, 1030, 48.853, 2.3499, 2229, 2215, '6 Parvis Notre-Dame - Place Jean-Paul II', '75004 Paris', 1, 0, 1031, NULL, 30, 55, 1, 0, NULL, 'notre_dame', 15, 400, 'M4', 'RB', 0, 7, 900, 'M1', 'RA$RB', 0, NULL, NULL, NULL, NULL, NULL, 0),
    (4, 1040, 48.8584, 2.2945, 1496, 2049, 'Champ de Mars, 5 Avenue Anatole France', '75007 Paris', 1, 0, 1041, NULL, 37, 36, 1, 1, NULL, 'eiffel_tower', 12, 1500, 'M1', NULL, 0, 5, 2200, 'M1$M2$M6', 'RA', 1, NULL, 4, 3, NULL, NULL, 0),
    (5, 1050, 48.8738, 2.295, 1523, 1757, 'Place Charles de Gaulle', '75008 Paris', 1, 0, 1051, NULL, 2, NULL, 1, NULL, NULL, 'arc_de_triomphe', 4, 2200, 'M6', NULL, 1, 12, 2500, 'M1', NULL, 0, NULL, NULL, NULL, 'ic_noctilien_n11', NULL, 0),
    (6, 1060, 48.86, 2.3266, 1820, 2008, '1 Rue de la Légion d''Honneur', '75007 Paris', 1, 0, 1061, NULL, 7, NULL, 0, NULL, NULL, 'orsay', 1, 800, 'M1', NULL, 0, 12, 1200, 'M1', NULL, 0, NULL, NULL, NULL, NULL, NULL, 0),
    (7, 1070, 48.8606, 2.3522, 2280, 1980, 'Place Georges-Pompidou', '75004 Paris', 1, 1, 1071, 1072, 11, 50, 0, 0, NULL, 'pompidou', 3, 900, 'M4', 'RB', 0, 1, 1200, 'M1', NULL, 0, NULL, NULL, NULL, 'ic_noctilien_n11', NULL, 0),
    (11, 1110, 48.872, 2.3316, 1921, 1713, 'Place de l''Opéra', '75009 Paris', 0, 1, 1111, 1112, 49, NULL, 1, NULL, NULL, 'opera_garnier', 1, 1200, 'M1', NULL, 0, 2, 2000, 'M2', NULL, 0, NULL, NULL, NULL, NULL, NULL, 0),
    (12, 1120, 48.856, 2.3126, 1659, 2104, '129 Rue de Grenelle', '75007 Paris', 0, 1, 1121, 1122, 5, NULL, 0, NULL, NULL, 'invalides', 4, 1500, 'M6', NULL, 0, 6, 1200, 'M1', NULL, 0, NULL, NULL, NULL, NULL, NULL, 0),
    (15, 1150, 48.8554, 2.345, 2128, 2147, '10 Boulevard du Palais', '75001 Paris', 1, 0, 1151, NULL, 30, 55, NULL, NULL, NULL, 'sainte_chapelle', 3, 400, 'M4', 'RB', 0, 1, 900, 'M1', NULL, 0, NULL, NULL, NULL, NULL, NULL, 0),
    (17, 1170, 48.8722, 2.7758, 3952, 1961, 'Boulevard de Parc', '77700 Coupvray', 0, 1, 1171, 1172, 51, NULL, NULL, NULL, NULL, 'disneyland', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
    (35, 1350, 48.8049, 2.1204, NULL, NULL, 'Place d''Armes', '78000 Versailles', 1, 0, 1351, NULL, NULL, NULL, NULL, NULL, 1353, 'versailles', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
    (40, 1400, 48.402, 2.7002, NULL, NULL, 'Place du Général de Gaulle', '77300 Fontainebleau', 1, 0, 1401, NULL, NULL, NULL, NULL, NULL, 1403, 'fontainebleau', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0);

-- Walking routes (transfers of the railway stations, station <-> monument walks).
INSERT INTO walk_itinerary (_id, short_title_id, long_title_id, description1_id, description2_id, img) VALUES
    (1, 3010, 3011, 3012, 3013, 'walk_sacre_coeur'),
    (2, 3020, 3021, 3022, 3023, 'walk_sacre_coeur'),
    (3, 3030, 3031, 3032, 3033, 'walk_eiffel_tower'),
    (4, 3040, 3041, 3042, 3043, 'walk_eiffel_tower'),
    (5, 3050, 3051, 3052, 3053, 'walk_gare_du_nord_est'),
    (6, 3060, 3061, 3062, 3063, 'walk_gare_du_nord_est');

-- poi_station: 1 Gare du Nord; 2 Gare de l'Est; 3 Gare de Lyon; 4 Gare Montparnasse; 5 Gare Saint-Lazare
INSERT INTO poi_station (_id, name_id, latitude, longitude, x, y, address1, address2, station_id, description_id, img, opentour, transfert1_id, transfert2_id, transfert3_id, transfert4_id, transfert5_id, transfert6_id, copyright, noctilien) VALUES
    (1, 2010, 48.8797, 2.357, 2323, 1562, '18 Rue de Dunkerque', '75010 Paris', 26, 2011, 'gare_du_nord', 0, 5, NULL, NULL, NULL, NULL, NULL, NULL, 'ic_noctilien_n01$ic_noctilien_n02'),
    (2, 2020, 48.8762, 2.3582, 2348, 1623, 'Place du 11 Novembre 1918', '75010 Paris', 27, 2021, 'gare_de_l_est', 0, 6, NULL, NULL, NULL, NULL, NULL, NULL, 'ic_noctilien_n01$ic_noctilien_n02'),
    (3, 2030, 48.8448, 2.3737, 2574, 2361, 'Place Louis-Armand', '75012 Paris', 14, 2031, 'gare_de_lyon', 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'ic_noctilien_n01$ic_noctilien_n02'),
    (4, 2040, 48.8428, 2.3211, 1788, 2401, '17 Boulevard de Vaugirard', '75015 Paris', 33, 2041, 'gare_montparnasse', 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'ic_noctilien_n01$ic_noctilien_n02'),
    (5, 2050, 48.8755, 2.3254, 1847, 1658, '13 Rue d''Amsterdam', '75008 Paris', 42, 2051, 'gare_saint_lazare', 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'ic_noctilien_n01$ic_noctilien_n02');

-- poi_airport: 1 Paris-Charles de Gaulle Airport; 2 Paris-Orly Airport
INSERT INTO poi_airport (_id, name_id, latitude, longitude, x, y, address1, address2, description_id, airport_id, img, copyright, ticket_paris_visite_id, code_aita, noctilien) VALUES
    (1, 2510, 49.0097, 2.5479, 3311, 924, 'Roissy-en-France', '95700', 2511, 2512, 'cdg', NULL, 2, 'CDG', 'ic_noctilien_n140$ic_noctilien_n143'),
    (2, 2520, 48.7262, 2.3652, 2326, 3373, 'Orly', '94390', 2521, 2522, 'orly', NULL, 2, 'ORY', 'ic_noctilien_n22');

-- ============================================================ fares
-- price ids are those of the back-office fares list (updatePrices overwrites them).
INSERT INTO price (_id, price_value) VALUES
    (1, '2,15 €'),
    (2, '17,35 €'),
    (3, '13,95 €'),
    (4, '22,65 €'),
    (5, '30,95 €'),
    (6, '44,45 €'),
    (7, '8,65 €'),
    (8, '2,15 €'),
    (9, '6,95 €'),
    (10, '11,30 €'),
    (11, '15,45 €'),
    (12, '22,20 €'),
    (13, '29,25 €'),
    (14, '44,45 €'),
    (15, '62,30 €'),
    (16, '76,25 €'),
    (17, '14,60 €'),
    (18, '22,20 €'),
    (19, '31,15 €'),
    (20, '38,10 €'),
    (21, '8,65 €'),
    (22, '30,75 €'),
    (23, '5,00 €'),
    (24, '16,60 €'),
    (25, '11,50 €'),
    (26, '11,80 €'),
    (27, '14,10 €'),
    (28, '2,00 €'),
    (29, '32,00 €'),
    (30, 'Free'),
    (31, '5,00 €'),
    (32, '2,50 €');

-- Ways to reach the airports. img_network/img_line name ic_<img> and img_<img> drawables;
-- duration in minutes; ris_only 1: the route is computed from station_id itself.
-- transport_mode: 1 RER B; 2 RoissyBus; 3 Bus 350; 4 Noctilien N140; 5 Metro 14; 6 OrlyBus; 7 Orlyval
INSERT INTO transport_mode (_id, name, description_id, price_id, ticket_id, station_id, duration, img_network, img_line, ris_only, cartouche_id) VALUES
    (1, 'text105', 106, 26, 8, 52, 35, 'rer_all', 'rer_b', 1, 150),
    (2, 'text110', 111, 24, 6, 49, 70, NULL, 'roissybus', 0, 151),
    (3, 'text115', 116, 32, 18, 27, 75, NULL, 'bus_350', 0, 151),
    (4, 'text120', 121, 8, 3, 27, 60, 'noctilien', 'noctilien_n140', 0, 151),
    (5, 'text125', 126, 26, 9, 47, 25, 'metro_all', 'metro_14', 1, 152),
    (6, 'text130', 131, 25, 7, 34, 30, NULL, 'orlybus', 0, 153),
    (7, 'text135', 136, 27, 17, 58, 8, 'metro_all', 'metro_orv', 0, 152);

-- poi_type is the ordinal of PointOfInterest.POICategory: 4 = AEROPORT.
INSERT INTO poi_transport (_id, poi_type, poi_id, transport_mode_id) VALUES
    (1, 4, 1, 1),
    (2, 4, 1, 2),
    (3, 4, 1, 3),
    (4, 4, 1, 4),
    (5, 4, 2, 5),
    (6, 4, 2, 6),
    (7, 4, 2, 7);

-- A ticket row and its details share the same id (TicketDetailsFragment opens the details
-- of the ticket clicked). Descriptions hold [<ticket_details price column>=<id>] tags.
-- ticket: 1 Paris Visite pass, zones 1 to 3; 2 Paris Visite pass, zones 1 to 5; 3 Ticket t+
--   4 Palace of Versailles Passport; 5 Weekly Navigo pass; 6 RoissyBus ticket; 7 OrlyBus ticket
--   8 Airport ticket - RER B; 9 Airport ticket - metro 14; 10 Île-de-France train ticket
--   11 Navigo Easy card; 12 Mobilis day ticket; 17 Orlyval ticket; 18 Bus ticket
INSERT INTO ticket (_id, category_id, section_id, name_id, description_id, wifi, img) VALUES
    (1, 3903, 3910, 4010, 4011, 0, 'img_ticket_paris_visite'),
    (2, 3903, 3910, 4020, 4021, 0, 'img_ticket_paris_visite'),
    (5, 3903, 3911, 4050, 4051, 0, 'img_ticket_navigo'),
    (11, 3903, 3911, 4110, 4111, 0, 'img_ticket_navigo_easy'),
    (3, 3902, 3912, 4030, 4031, 0, 'img_ticket_t_plus'),
    (12, 3902, 3912, 4120, 4121, 0, 'img_ticket_mobilis'),
    (8, 3901, 3913, 4080, 4081, 0, 'img_ticket_airport'),
    (9, 3901, 3913, 4090, 4091, 0, 'img_ticket_airport'),
    (17, 3901, 3913, 4170, 4171, 0, 'img_ticket_orlyval'),
    (6, 3901, 3913, 4060, 4061, 1, 'img_ticket_roissybus'),
    (7, 3901, 3913, 4070, 4071, 0, 'img_ticket_orlybus'),
    (18, 3901, 3913, 4180, 4181, 0, 'img_ticket_bus'),
    (4, 3900, 3914, 4040, 4041, 0, 'img_ticket_versailles'),
    (10, 3900, 3914, 4100, 4101, 0, 'img_ticket_train');

INSERT INTO ticket_details (_id, name_id, short_description_id, long_description_id, reduction_id, img, ticket_type, poi_id, pos_id, bus_map, icon, adult_1day_id, adult_2days_id, adult_3days_id, adult_5days_id, child_1day_id, child_2days_id, child_3days_id, child_5days_id, adult_price_id, child_price_id, single_price_id, standard_book_id, reduced_book_id, ticket_t_plus_id, transport_mode_id, wifi, price_description_id) VALUES
    (1, 4010, 5011, 5012, 5013, 'img_illustration_pv_1_3', 0, NULL, 4900, NULL, 'ico_choix_paris', 3, 4, 5, 6, 9, 10, 11, 12, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (2, 4020, 5021, 5022, 5023, 'img_illustration_pv_1_5', 0, NULL, 4900, NULL, 'ico_choix_versailles$ico_choix_provins$ico_choix_fontainebleau$ico_choix_aeroport', 13, 14, 15, 16, 17, 18, 19, 20, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (3, 4030, NULL, 5032, NULL, 'img_illustration_t_plus', 1, NULL, 4900, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 1, 2, 21, 1, NULL, NULL, NULL),
    (4, 4040, 5041, 5042, NULL, 'img_illustration_versailles', 2, 35, 4902, NULL, 'ico_choix_versailles', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 29, 30, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (5, 4050, 5051, 5052, NULL, 'img_illustration_navigo', 2, NULL, 4900, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 22, NULL, 23, NULL, NULL, NULL, NULL, NULL, NULL),
    (6, 4060, 5061, 5062, NULL, 'img_illustration_roissybus', 4, NULL, 4901, 'map_roissybus', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 24, NULL, NULL, NULL, NULL, NULL, 2, 1, NULL),
    (7, 4070, 5071, 5072, NULL, 'img_illustration_orlybus', 4, NULL, 4901, 'map_orlybus', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 25, NULL, NULL, NULL, NULL, NULL, 6, 0, NULL),
    (8, 4080, 5081, 5082, NULL, 'img_illustration_airport', 2, NULL, 4900, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 26, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (9, 4090, 5091, 5092, NULL, 'img_illustration_airport', 2, NULL, 4900, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 26, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (12, 4120, 5121, 5122, NULL, 'img_illustration_mobilis', 2, NULL, 4900, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 7, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (10, 4100, NULL, 5102, NULL, 'img_illustration_train', 3, 40, 4900, NULL, 'ico_choix_fontainebleau', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 31, NULL, NULL, NULL, NULL, NULL, NULL),
    (11, 4110, NULL, 5112, NULL, 'img_illustration_navigo_easy', 3, NULL, 4900, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 28, NULL, NULL, NULL, NULL, NULL, NULL),
    (17, 4170, 5171, 5172, NULL, 'img_illustration_orlyval', 2, NULL, 4900, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 27, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (18, 4180, NULL, 5182, NULL, 'img_illustration_bus', 3, NULL, 4901, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 32, NULL, NULL, NULL, NULL, NULL, NULL);

-- Points of sale: <h>...</h> marks the title of each entry.
INSERT INTO pos (_id, description_id, img) VALUES
    (1, 6001, 'pos_ticket_office'),
    (2, 6002, 'pos_machine'),
    (3, 6003, 'pos_airport'),
    (4, 6004, 'pos_tourist_office');

-- ============================================================ help
-- manual.img: numbers of the memploi_<n> drawables, '$'-separated.
INSERT INTO manual (_id, title_id, description_id, img) VALUES
    (1, 7002, 7003, '1'),
    (2, 7004, 7005, '2$3'),
    (3, 7006, 7007, '4'),
    (4, 7008, 7009, '5$6$7'),
    (5, 7010, 7011, NULL);

INSERT INTO security (_id, description_id, img) VALUES
    (1, 7101, 'security_pickpocket'),
    (2, 7102, 'security_luggage'),
    (3, 7103, 'security_alarm'),
    (4, 7104, 'security_platform');

-- useful_number descriptions hold [number=<number._id>] tags.
INSERT INTO useful_number (_id, title_id, description_id, icon) VALUES
    (1, 7202, 7203, 'ic_number_info'),
    (2, 7204, 7205, 'ic_number_emergency'),
    (3, 7206, 7207, 'ic_number_security'),
    (4, 7208, 7209, 'ic_number_lost');

INSERT INTO number (_id, international, number, price_id) VALUES
    (1, 0, '34 24', 7300),
    (2, 1, '+33 1 58 76 16 16', NULL),
    (3, 0, '112', 7301),
    (4, 0, '15', 7301),
    (5, 0, '17', 7301),
    (6, 0, '18', 7301),
    (7, 0, '31 17', 7301),
    (8, 0, '34 30', 7300);

-- schedule.icon: 'ico' becomes 'ic' in the app (ico_roissybus_text -> ic_roissybus ...).
INSERT INTO schedule (_id, title, description_id, icon) VALUES
    (1, 'Metro', 7401, 'ico_metro_all'),
    (2, 'RER', 7402, 'ico_rer_all'),
    (3, 'Noctilien', 7403, 'ico_noctilien'),
    (4, 'RoissyBus', 7404, 'ico_roissybus_text'),
    (5, 'OrlyBus', 7405, 'ico_orlybus_text'),
    (6, 'Orlyval', 7406, 'ico_orlyval_text');

-- Useful sentences: the one table read in every language (text), shown with its French.
INSERT INTO useful_sentence (_id, sentence_id) VALUES
    (1, 7501),
    (2, 7502),
    (3, 7503),
    (4, 7504),
    (5, 7505),
    (6, 7506),
    (7, 7507),
    (8, 7508),
    (9, 7509);

INSERT INTO text (id, fr, en, es, de, it, nl, ja, zh, pt, ru) VALUES
    (7501, 'Bonjour', 'Hello', 'Hola', 'Hallo', 'Buongiorno', 'Hallo', 'こんにちは', '你好', 'Olá', 'Здравствуйте'),
    (7502, 'Merci', 'Thank you', 'Gracias', 'Danke', 'Grazie', 'Dank u', 'ありがとうございます', '谢谢', 'Obrigado', 'Спасибо'),
    (7503, 'Excusez-moi', 'Excuse me', 'Disculpe', 'Entschuldigung', 'Mi scusi', 'Pardon', 'すみません', '打扰一下', 'Com licença', 'Извините'),
    (7504, 'Où est la station de métro ?', 'Where is the metro station?', '¿Dónde está la estación de metro?', 'Wo ist die U-Bahn-Station?', 'Dov''è la stazione della metropolitana?', 'Waar is het metrostation?', '地下鉄の駅はどこですか？', '地铁站在哪里？', 'Onde fica a estação de metrô?', 'Где станция метро?'),
    (7505, 'Un ticket, s''il vous plaît.', 'One ticket, please.', 'Un billete, por favor.', 'Eine Fahrkarte, bitte.', 'Un biglietto, per favore.', 'Eén kaartje, alstublieft.', '切符を一枚ください。', '请给我一张票。', 'Um bilhete, por favor.', 'Один билет, пожалуйста.'),
    (7506, 'Combien ça coûte ?', 'How much is it?', '¿Cuánto cuesta?', 'Wie viel kostet das?', 'Quanto costa?', 'Hoeveel kost het?', 'いくらですか？', '多少钱？', 'Quanto custa?', 'Сколько это стоит?'),
    (7507, 'Quelle ligne va à la tour Eiffel ?', 'Which line goes to the Eiffel Tower?', '¿Qué línea va a la Torre Eiffel?', 'Welche Linie fährt zum Eiffelturm?', 'Quale linea va alla Torre Eiffel?', 'Welke lijn gaat naar de Eiffeltoren?', 'エッフェル塔へ行くのは何線ですか？', '哪条线去埃菲尔铁塔？', 'Qual linha vai para a Torre Eiffel?', 'Какая линия идёт до Эйфелевой башни?'),
    (7508, 'Je suis perdu.', 'I am lost.', 'Estoy perdido.', 'Ich habe mich verlaufen.', 'Mi sono perso.', 'Ik ben verdwaald.', '道に迷いました。', '我迷路了。', 'Estou perdido.', 'Я заблудился.'),
    (7509, 'Au secours !', 'Help!', '¡Socorro!', 'Hilfe!', 'Aiuto!', 'Help!', '助けて！', '救命！', 'Socorro!', 'Помогите!');

-- ============================================================ night
-- frequency_noctilien.lines: one entry per line of text; [text_id=<n>] gives a name from
-- string text<n>, [img=<drawable>] the icons, paired in order with the names.
INSERT INTO frequency_noctilien (_id, lines, category_id, weekday_id, weekend_id) VALUES
    (1, '[text_id=8010]' || char(10) || '[img=ic_noctilien_n01]', 8000, 8020, 8021),
    (2, '[text_id=8011]' || char(10) || '[img=ic_noctilien_n02]', 8000, 8020, 8021),
    (3, '[img=ic_noctilien_n11]' || char(10) || 'N11', 8001, 8020, 8022),
    (4, '[img=ic_noctilien_n22]' || char(10) || 'N22', 8001, 8020, 8022),
    (5, '[img=ic_noctilien_n140]' || char(10) || 'N140', 8002, 8023, 8023),
    (6, '[img=ic_noctilien_n143]' || char(10) || 'N143', 8002, 8024, 8024);

COMMIT;

PRAGMA user_version = 188;
