<?php
// Server stand-in: stores the user; error true when a field is missing or the username is taken.
require 'db.php';
$user = posted(['username', 'email', 'full_name', 'password']);
if ($user) {
    $user[3] = password_hash($user[3], PASSWORD_DEFAULT);
    $insert = $db->prepare('INSERT OR IGNORE INTO users (username, email, full_name, password) VALUES (?, ?, ?, ?)');
    $insert->execute($user);
}
answer(!$user || $insert->rowCount() == 0);
